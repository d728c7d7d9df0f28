/*
 * Runs the phone-number registration screen. A text watcher enables the SMS-code button only while
 * the number passes LimitUtil.istelphonenum and no countdown is running. Tapping the button posts
 * to sms/sendShortMessage, disables the button and shows a progress dialog. handlerShortMessage
 * then either starts the 60-second TimeCount or shows a dialog that re-enables the button. The
 * register button checks the fields in a fixed order, posts them to user/registerByPassword and,
 * on success, hands the phone number back to the calling activity before finishing.
 */
package com.nortalor.beihaigas.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.utils.LimitUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.DialogUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    DialogUtil dialogUtil;
    private EditText phoneEt;
    private EditText authCodeEt;
    private EditText passwordEt;
    private EditText againPwdEt;
    private EditText emailEt;
    private TextView loginGetCheckwordTv;
    private TimeCount time;
    /**
     * True while no countdown runs. Each TimeCount tick sets it false and onFinish sets it back to
     * true. The phone watcher reads it, so a valid number typed during a countdown leaves the
     * button disabled.
     */
    private boolean isTimeFinished = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle(getString(R.string.register));
        // Used only for the account-exists prompt in register.
        dialogUtil = new DialogUtil();
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        // findViews must come before initViews, which attaches listeners to the fields it looks
        // up; in the reverse order those fields would still be null.
        findViews();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.registerBtn).setOnClickListener(this);
        loginGetCheckwordTv.setOnClickListener(this);
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = phoneEt.getText().toString();
                // Example: while the button shows 剩余30秒, typing a valid number still leaves it
                // disabled, because isTimeFinished is false until onFinish.
                if (LimitUtil.istelphonenum(phoneNum) && isTimeFinished) {//当手机号码正确并且时间是结束状态的时候，验证码按钮可点击
                    loginGetCheckwordTv.setEnabled(true);
                    loginGetCheckwordTv.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.theme_green_50));
                } else {
                    // Any number that fails the check, including an empty field, disables the
                    // button and turns it grey.
                    loginGetCheckwordTv.setEnabled(false);
                    loginGetCheckwordTv.setTextColor(Color.rgb(227, 226, 226));
                }
            }
        });
    }

    private void findViews() {
        loginGetCheckwordTv = (TextView) findViewById(R.id.loginGetCheckwordTv);
        phoneEt = (EditText) findViewById(R.id.registerPhoneEt);
        authCodeEt = (EditText) findViewById(R.id.registerAuthCodeEt);
        passwordEt = (EditText) findViewById(R.id.registerPasswordEt);
        againPwdEt = (EditText) findViewById(R.id.registerAgainPWDEt);
        emailEt = (EditText) findViewById(R.id.registerEmailEt);
    }


    @Override
    public void onClick(View v) {
        // One listener serves the register button, the top-left back item and the code button,
        // dispatched by view id.
        switch (v.getId()) {
            case R.id.registerBtn://注册
                register();
                break;
            case R.id.topMenuLeftTv://左上角返回键
                finish();
                break;
            case R.id.loginGetCheckwordTv: {//短信验证码
                String phone = phoneEt.getText().toString().trim();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The clicked view's token is used, since getCurrentFocus() can return null when
                // no view has focus.
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Invalid numbers never reach the network; a toast asks the user to try again.
                if (LimitUtil.istelphonenum(phone)) {
                    Map<String, String> property = new HashMap<>();
                    property.put("mobileNo", phone);
                    // onResponse delegates to handlerShortMessage, which dismisses the progress
                    // dialog. onException dismisses it itself and offers a dialog whose button
                    // restores the enabled state so the user can ask again.
                    HttpUtil.post("sms/sendShortMessage", property, new HttpUtil.HttpJSONCallBack() {
                        @Override
                        public void onResponse(JSONObject response) {
                            handlerShortMessage(response);
                        }

                        @Override
                        public void onException(Exception exp) {
                            dismissProgerssDialog();
                            showAlertSingleDialog(getString(R.string.common_error), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loginGetCheckwordTv.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.theme_green_50));
                                    loginGetCheckwordTv.setEnabled(true);
                                    dialog.dismiss();
                                }
                            });
                        }
                    });

                    // Disabled right after posting, so repeated taps cannot send more codes while
                    // the request is pending. Only the failure dialogs or the end of the countdown
                    // enable it again.
                    loginGetCheckwordTv.setTextColor(ContextCompat.getColor(this, R.color.theme_green_50));
                    loginGetCheckwordTv.setEnabled(false);
                    showProgressDialog(getString(R.string.common_loading));
                } else {
                    showToast(getString(R.string.meter_phone_retry));

                }
            }
            break;
            default:
                break;
        }
    }


    /**
     * 处理发送短信验证码的请求结果
     *
     * @param response
     */
    public void handlerShortMessage(Object response) {
        dismissProgerssDialog();
        // response must be a JSONObject, or this cast throws ClassCastException.
        JSONObject result = (JSONObject) response;
        // A missing responseCode becomes "", which fails the success comparison and leads to the
        // error dialog showing the server's message field.
        String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
        if ("100000".equals(responseCode)) {//短信发送成功
            showToast(getString(R.string.account_send_alread));
            phoneEt.requestFocus();
            //验证码发送成功时,启动验证码时间倒计时，在获取验证码按钮里面显示
            time = new TimeCount(60000, 1000);
            time.start();
        } else {//短信发送失败，弹出对话框
            showAlertSingleDialog(result.getString("message"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loginGetCheckwordTv.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.theme_green_50));
                    loginGetCheckwordTv.setEnabled(true);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 注册
     */
    private void register() {
        // Each check runs in this order, and a failure shows one toast and stops: valid phone,
        // non-empty code, code length by LimitUtil.isnumlength, non-empty password, non-empty
        // confirmation, matching passwords, then email format only if an email was typed.
        String phone = phoneEt.getText().toString().trim();
        if (LimitUtil.istelphonenum(phone)) {
            String authCode = authCodeEt.getText().toString().trim();
            if (TextUtils.isEmpty(authCode)) {
                showToast("请输入验证码");
            } else {
                if (LimitUtil.isnumlength(authCode)) {
                    String password = passwordEt.getText().toString().trim();
                    if (TextUtils.isEmpty(password)) {
                        showToast("请输入密码");
                    } else {
                        String againPwd = againPwdEt.getText().toString().trim();
                        if (TextUtils.isEmpty(againPwd)) {
                            showToast("请输入确认密码");
                        } else {
                            // Both passwords were trimmed first, so "abc " and "abc" count as
                            // equal, and the trimmed value is what is sent.
                            if (password.equals(againPwd)) {
                                // Unlike the other fields the email is not trimmed, and it is sent
                                // even when empty.
                                String email = emailEt.getText().toString();
                                if (!TextUtils.isEmpty(email)) {
                                    if (!LimitUtil.ismail(email)) {
                                        showToast("请输入正确的邮箱号！");
                                        return;
                                    }
                                }
                                Map<String, String> property = new HashMap<>();
                                property.put("mobileNo", phone);
                                property.put("validateCode", authCode);
                                property.put("password", password);
                                property.put("email", email);

                                // Shown before the post; both callbacks dismiss it.
                                showProgressDialog(getString(R.string.common_loading));
                                HttpUtil.post("user/registerByPassword", property, new HttpUtil.HttpJSONCallBack() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        dismissProgerssDialog();
                                        JSONObject result = (JSONObject) response;
                                        String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
                                        if ("100000".equals(responseCode)) {//注册成功
                                            showToast("注册成功");
                                            Intent intent = new Intent();
                                            // The phone field is read again here, so the value
                                            // returned with RESULT_OK is whatever the field holds
                                            // when the response arrives.
                                            intent.putExtra("phone", phoneEt.getText().toString().trim());
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else if ("203017".equals(responseCode)) {  //账户已存在
                                            // Code 203017 means the account exists. 确定 dismisses
                                            // the dialog and finishes without setResult, so the
                                            // caller gets no phone; 取消 only dismisses it and keeps
                                            // the form.
                                            dialogUtil.showDoubleAlertDialog(RegisterActivity.this, "该手机号已注册，请直接登录", "取消", "确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                    finish();
                                                }
                                            });
                                        } else { // 错误信息，提示错误信息
                                            showToast(result.getString("message"));
                                        }
                                    }

                                    @Override
                                    public void onException(Exception exp) {
                                        // A network failure only removes the progress dialog; no
                                        // message is shown and the form stays filled for another
                                        // try.
                                        dismissProgerssDialog();
                                    }
                                });

                            } else {
                                showToast("密码不一致，请重新输入！");
                            }
                        }

                    }
                } else {
                    showToast("验证码长度不正确");
                }

            }
        } else {
            showToast("请输入正确的手机号");
        }
    }


    /**
     * An inner class, so it can update the activity's code button and isTimeFinished. Each tick
     * disables the button and shows the remaining seconds; the finish restores the original text
     * and the enabled state.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            isTimeFinished = true;
            loginGetCheckwordTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.theme_green_50));
            loginGetCheckwordTv.setEnabled(true);
            loginGetCheckwordTv.setText(R.string.loginGetCheckword);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            isTimeFinished = false;
            loginGetCheckwordTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white800));
            loginGetCheckwordTv.setEnabled(false);
            // Integer division drops the remainder: 59400 ms left shows 剩余59秒.
            loginGetCheckwordTv.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }
    }
}
