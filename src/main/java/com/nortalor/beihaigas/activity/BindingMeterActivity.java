/*
 * Looks up gas meters by the number the user types and sends the result to a binding screen.
 * Typing enables the bind button. Pressing it strips spaces into num, and showBindGasDetial posts
 * a query to meter/info/get whose reply handlerBindMeterDetial inspects. One match opens
 * MeterBindDetailActivity with the meter's fields as extras, while several open
 * BindingMoreMeterActivity with the whole list; both are started with request code 0. When either
 * returns result code 1001, onActivityResult passes 1001 to this screen's caller and closes.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.MeterAndUserPojo;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：绑定表
 */
public class BindingMeterActivity extends BaseActivity implements View.OnClickListener {

    // 绑定按钮
    private Button bindingBtn;
    // 用户编号
    private EditText userNo;
    // 燃气公司
    private TextView gasCompanyText;
    // 灰色背景
    private LinearLayout backgroundGray;
    // 查询到的多个表
    private List<MeterAndUserPojo> moreMeterList;
    //用户输入
    private String num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_meter);
        setTitle(getString(R.string.bindingMeter));
        findView();
        initView();
    }

    private void findView(){
        bindingBtn = (Button)findViewById(R.id.bindingBtn);
        userNo = (EditText)findViewById(R.id.userNo);
        gasCompanyText = (TextView)findViewById(R.id.gasCompanyText);
        backgroundGray = (LinearLayout)findViewById(R.id.backgroundGray);
    }

    private void initView() {
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        bindingBtn.setOnClickListener(this);
        userNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only while the field holds at least one character. Spaces
                // count here, so a field of only spaces enables the button, and onClick then
                // rejects it once the spaces are stripped.
                if(userNo.getText().toString().length()>0) {
                    bindingBtn.setEnabled(true);
                }else {
                    bindingBtn.setEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every finger-down anywhere in the window, the keyboard is hidden for the focused
        // view. The event is then dispatched as usual, so the touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null)
                hideSoftInput(v.getWindowToken());
        }
        return super.dispatchTouchEvent(ev);
    }

    public void showBindGasDetial() {
        Map<String, String> param = new HashMap<String, String>();
        // These query parameters are the same on every request; only "no" varies. It comes from
        // num, which only onClick sets, so num must be assigned before this method runs.
        param.put("companyCode", "BHRQ0001");
        param.put("searchType", "1");
        param.put("newIcType", "1");
        param.put("no", num);
        param.put("meterType", "1,4");
        param.put("needQueryIot", "1");
        // The progress dialog shown here is dismissed either in onException or at the start of
        // handlerBindMeterDetial, whichever path the reply takes.
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("meter/info/get", param, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerBindMeterDetial(response);
            }
            @Override
            public void onException(Exception excp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bindingBtn:
                // Every space is removed, not only those at the ends, so "12 34 5" becomes "12345"
                // before the empty check.
                num = userNo.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(num)) {
                    showToast("请输入用户编号或户号！");
                }else {
                    showBindGasDetial();
                }
                break;
            case R.id.backgroundGray:
                backgroundGray.setVisibility(View.GONE);
                break;
            case R.id.topMenuLeftTv:
                finish();
                break;
        }
    }

    /**
     * 查询绑定的表
     * @param response
     */
    private void handlerBindMeterDetial(Object response) {
        dismissProgerssDialog();

        String responseCode = "";
        JSONObject result = (JSONObject) response;
        // A missing responseCode becomes an empty string. That does not equal the success code
        // checked below, so such a reply takes the error branch and shows its message.
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = (result.get("responseCode")).toString();
        }

        if ("100000".equals(responseCode)) {
            // 正常返回
            JSONArray jsonArray = (JSONArray)result.get("result");
            // A success reply whose result array is null or empty leads nowhere: the dialog is
            // already dismissed and no screen opens.
            if (jsonArray != null && jsonArray.size() != 0) {
                if (jsonArray.size() == 1) {
                    // The single element is converted to a MeterAndUserPojo. Its fields are copied
                    // one by one into separate extras rather than sending the object itself.
                    MeterAndUserPojo meterAndUserPojo = JSON.toJavaObject((JSONObject)jsonArray.get(0), MeterAndUserPojo.class);
                    Intent intent = new Intent(this, MeterBindDetailActivity.class);
                    intent.putExtra("archivesCode", meterAndUserPojo.getArchivesCode());
                    intent.putExtra("userName", meterAndUserPojo.getUserName());
                    intent.putExtra("mobileNum", meterAndUserPojo.getMobileNum());
                    intent.putExtra("companyName",meterAndUserPojo.getCompanyName() );
                    intent.putExtra("date", meterAndUserPojo.getDate());
                    intent.putExtra("bindMeterType", meterAndUserPojo.getMeterType());
                    intent.putExtra("meterNo", meterAndUserPojo.getMeterNo());
                    intent.putExtra("address", meterAndUserPojo.getAddress());
                    intent.putExtra("appMeterId", meterAndUserPojo.getAppMeterId());
                    intent.putExtra("companyCode", meterAndUserPojo.getCompanyCode());
                    startActivityForResult(intent, 0);
                } else {
                    // Each array element becomes a MeterAndUserPojo. For example, three entries
                    // give a three-item list, which is sent as a Serializable extra under
                    // "MeterList" and read back by BindingMoreMeterActivity.
                    moreMeterList= new ArrayList<MeterAndUserPojo>();
                    for(int i=0;i<jsonArray.size();i++){
                        MeterAndUserPojo jsonobject = JSON.toJavaObject((JSONObject)jsonArray.get(i), MeterAndUserPojo.class);
                        moreMeterList.add(jsonobject);
                    }
                    Intent intent = new Intent(this, BindingMoreMeterActivity.class);
                    intent.putExtra("MeterList",(Serializable)moreMeterList);
                    startActivityForResult(intent, 0);
                }
            }
        } else {
            // 错误
            String msg = result.get("message").toString();
            // Any code other than the success code shows the reply's message text in a
            // single-button dialog. The screen stays open for another lookup.
            showAlertSingleDialog(msg, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled, and both child screens use it. Result 1001 is passed on
        // and this screen finishes, so the user returns past the lookup. Any other result leaves
        // this screen open.
        if (requestCode == 0) {
            switch (resultCode) {
                case 1001:
                    setResult(1001);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
