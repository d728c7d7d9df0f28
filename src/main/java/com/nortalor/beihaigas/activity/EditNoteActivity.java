/*
 * Lets the user rename one gas meter. The intent supplies the prefilled name, a fallback name, the
 * meter id and the meter's position in the user's cached meter list. Tapping the right-hand top
 * menu item posts the edited text to meter/updateNickname. On a success code the cached
 * MeterInfoPojo at that position gets the new nickname, a shared refresh flag is raised, and the
 * new name goes back to the caller with RESULT_OK before the screen closes. The save item is
 * grayed and unclickable while the field is empty.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class EditNoteActivity extends BaseActivity implements View.OnClickListener {
    private String defaultName;
    private EditText nameEdit;
    /**
     * Index into the user's cached meter list, read from the "pos" extra, with -1 when the extra
     * is absent.
     */
    private int pos;
    private GoldUtil gUtils;
    /**
     * Text taken from the field at the moment save is tapped; it is also what is written into the
     * cache and returned to the caller on success.
     */
    private String newName;
    private String appMeterId;
    private TextView topMenuRightTv;
    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_note);
        setTitle(getString(R.string.editNote));
        gUtils = GoldUtil.getGoldUtils();
        initView();
    }

    private void initView() {
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        topMenuRightTv = (TextView) findViewById(R.id.topMenuRightTv);
        topMenuRightTv.setOnClickListener(this);
        topMenuRightTv.setText("保存");
        String meterName = getIntent().getStringExtra("MeterName");
        defaultName = getIntent().getStringExtra("Name");
        appMeterId = getIntent().getStringExtra("appMeterId");
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        pos = getIntent().getIntExtra("pos", -1);
        if (pos == -1) {
            showToast("系统异常");
        }

        if (!TextUtils.isEmpty(meterName)) {
            // The prefill is clipped to its first 15 characters, so a 20-character name shows
            // characters 0 to 14, and the cursor is placed after the last one.
            if(meterName.length()>15){
                meterName=meterName.substring(0,15);
            }
            nameEdit.setText(meterName);
            nameEdit.setSelection(meterName.length());
        }
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field disables save and typing one character
                // enables it again; nothing changes the item before the first edit.
                setTopMenuRightTv(s.length()!=0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setTopMenuRightTv(boolean isEnable) {
        // Clickability and color change together, so the gray look always matches a save item that
        // ignores taps.
        topMenuRightTv.setClickable(isEnable);
        if (isEnable) {
            topMenuRightTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            topMenuRightTv.setTextColor(ContextCompat.getColor(this, R.color.gray200));
        }
    }

    @NonNull
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each new touch the soft keyboard of the focused view is hidden, and the event is
        // still passed on so the touched view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void updateMetername() {
        Map<String, String> property = new HashMap<>();
        property.put("appMeterId", appMeterId);
        String updateName;
        // An empty or null entry falls back to the "Name" extra, so the request carries that name
        // instead of an empty nickname.
        if (TextUtils.isEmpty(newName)) {
            updateName = defaultName;
        } else {
            updateName = newName;
        }
        property.put("nickName", updateName);
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        // The dialog is dismissed on both the response path and the exception path.
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("meter/updateNickname", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
              handlerUpdateMeterName(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    private void handlerUpdateMeterName(Object object) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        // A missing responseCode becomes "", so the comparison below fails instead of throwing.
        String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
        if ("100000".equals(responseCode)) {
            // After the toast, newName is written into the cached MeterInfoPojo at pos so other
            // screens see it without refetching; this needs pos to be a valid index.
            showToast("燃气表名称修改成功！");
            ((MeterInfoPojo) myApplication.getUserRelatedInfo().getMeterInfo().get(pos)).setNickName(newName);
            gUtils.setNeedRefresh(true);
            Intent intent = new Intent();
            intent.putExtra("newName", newName);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Any other code shows the server's message field in a dialog.
            showAlertSingleDialog(result.getString("message"), true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topMenuLeftTv:
                finish();
                break;
            case R.id.topMenuRightTv:
                newName = nameEdit.getText().toString();
                updateMetername();
                break;
        }
    }
}
