/*
 * Collects a new password twice, checks that both trimmed entries are non-empty and equal, and
 * then posts them with the phone number from the launching intent to "user/resetPassword". While
 * the request runs, the confirm button is disabled and a progress dialog is shown, and both
 * callbacks undo these. The success code "100000" sets the GoldUtil refresh flag and shows a
 * dialog whose button closes the screen. Any other code shows the server's message, or a common
 * error when the message is missing.
 */
package com.nortalor.beihaigas.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置新密码
 * 若已有用户登录，则重置当前用户的密码，反之则重置未登录用户的密码
 */
public class SetNewPasswordActivity extends BaseActivity implements View.OnClickListener{

    private Button newPwdSureBtn;

    private EditText newPassword, ensurePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_password);
        setTitle("设置新密码");
        // findViews must run before initViews, because initViews sets a listener on newPwdSureBtn,
        // and that field stays null until findViews assigns it.
        findViews();
        initViews();
    }

    private void findViews() {
        newPwdSureBtn = ((Button) findViewById(R.id.newPwdSureBtn));
        newPassword = ((EditText) findViewById(R.id.newPwdEt));
        ensurePassword = ((EditText) findViewById(R.id.newPwdEnsureEt));

    }

    private void initViews() {
        newPwdSureBtn.setOnClickListener(this);
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The confirm button and the top-left back text share this listener, and clicks from any
        // other id are ignored.
        switch (v.getId()){
            case R.id.newPwdSureBtn:
                setNewPassword();
                break;
            case R.id.topMenuLeftTv:
                finish();
                break;
        }
    }

    private void setNewPassword() {
        // The input is trimmed, so a field of only spaces counts as empty, and " abc " matches
        // "abc" in the check below.
        String newPwd = newPassword.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)){
            showToast("请输入新密码");
        }else {
            String ensurePwd = ensurePassword.getText().toString().trim();
            if (TextUtils.isEmpty(ensurePwd)){
                showToast("请输入确认密码");
            }else if (!newPwd.equals(ensurePwd)) {
                showToast("密码不一致，请重新输入！");
            } else {
                showProgressDialog(getString(R.string.loading));
                // Disabling the button keeps a second tap from sending a duplicate request while
                // the first is pending.
                newPwdSureBtn.setEnabled(false);
                Map<String,String> map = new HashMap<>();
                // The number whose code was just verified is the one whose password is reset.
                String userPhone = getIntent().getStringExtra("phone");
                // If the intent carries no "phone" extra, getStringExtra returns null and null is
                // what goes into the map.
                map.put("mobileNo",userPhone);
                map.put("password",newPwd);
                map.put("repeatPassword",ensurePwd);
                HttpUtil.post("user/resetPassword", map, new HttpUtil.HttpJSONCallBack() {
                    @Override
                    public void onResponse(JSONObject response) {
                        newPwdSureBtn.setEnabled(true);
                        dismissProgerssDialog();
                        // A missing responseCode becomes "", which never equals "100000" and so
                        // takes the error branch.
                        String responseCode = response.get("responseCode")==null?"":response.get("responseCode").toString();
                        if("100000".equals(responseCode)){
                            GoldUtil.getGoldUtils().setNeedRefresh(true);
                            showAlertSingleDialog("设置新密码成功", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    SetNewPasswordActivity.this.finish();
                                }
                            });
                        }else{
                            // The server's "message" is preferred, and the localized common_error
                            // string is used only when that key is absent.
                            String msg = response.get("message")==null?getString(R.string.common_error):response.get("message").toString();
                            showToast(msg);
                        }
                    }
                    @Override
                    public void onException(Exception exp) {
                        newPwdSureBtn.setEnabled(true);
                        dismissProgerssDialog();
                        showCommonErrToast();
                    }
                });
            }
        }
    }
}
