/*
 * Runs the login screen in two modes: account login with a phone number and password, and phone
 * login with a phone number plus an SMS check code. Both modes post to the server through HttpUtil
 * and pass the JSON reply to handlerRegist. On response code 100000 it stores the login state in
 * the "STATE" preferences, hands the userId to myApplication and opens HomeActivity, forwarding
 * push extras through putPushData. Requesting a code goes through handlerShortMessage, which
 * starts a 60 second TimeCount; isTimeFinished, shared by the timer and the phone-field watcher,
 * keeps the code button disabled while the countdown runs. While the activity is started and
 * READ_SMS is granted, an SMS receiver copies a four-digit code from messages sent by two given
 * numbers into the code field.
 */
package com.nortalor.beihaigas.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;
import com.nortalor.beihaigas.utils.AppPermissionUtil;
import com.nortalor.beihaigas.utils.LimitUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code used to start RegisterActivity and to recognise its result in onActivityResult.
     */
    public static final int REQUST_CODE_REGISTER = 1221;
    private EditText loginPhoneEt;
    private EditText loginCheckwordEt;
    private TextView loginGetCheckwordTv;
    private LinearLayout loginLL;
    private LinearLayout loginButtonLL;
    /**
     * Replaced by a new 60 second countdown on each successful code request in
     * handlerShortMessage.
     */
    private TimeCount time;
    /**
     * Filled from the server result in handlerRegist and passed on to myApplication inside a
     * UserRelatedInfoPojo.
     */
    private String userId;
    private TextView forgetPwd, register, noAccount;

    private Button loginTabAccountBtn;
    private Button loginTabPhoneBtn;
    private LinearLayout phoneLoginLl;
    private LinearLayout accountLoginLl;
    private EditText accountEt;
    private EditText passwordEt;
    /**
     * True before the first request and again after TimeCount.onFinish, false while it ticks; both
     * the check in onCreate and the phone watcher need it true before they enable the code button.
     */
    private boolean isTimeFinished = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The filter is prepared here, but the receiver is only registered in the permission
        // callback from onStart once READ_SMS is granted.
        intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(Integer.MAX_VALUE);
        // Created here as well as in the permission callback, so onStop always has a receiver to
        // unregister; the catch there covers the case where it was never registered.
        smsBR = new smsBroadcastReceiver();

        loginPhoneEt = (EditText) findViewById(R.id.loginPhoneEt);
        loginCheckwordEt = (EditText) findViewById(R.id.loginCheckwordEt);
        loginGetCheckwordTv = (TextView) findViewById(R.id.loginGetCheckwordTv);
        loginButtonLL = (LinearLayout) findViewById(R.id.loginButtonLL);
        loginLL = (LinearLayout) findViewById(R.id.loginLL);

        register = (TextView) findViewById(R.id.loginRegister);
        noAccount = (TextView) findViewById(R.id.noAccount);
        register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noAccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPwd = (TextView) findViewById(R.id.loginForgetPwd);
        forgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        loginTabAccountBtn = (Button) findViewById(R.id.loginTabAccountBtn);
        loginTabPhoneBtn = (Button) findViewById(R.id.loginTabPhoneBtn);
        phoneLoginLl = (LinearLayout) findViewById(R.id.phoneLoginLl);
        accountLoginLl = (LinearLayout) findViewById(R.id.accountLoginLl);
        accountEt = (EditText) findViewById(R.id.loginAccountEt);
        passwordEt = (EditText) findViewById(R.id.loginPasswordEt);

        findViewById(R.id.noAccount).setOnClickListener(this);
        findViewById(R.id.loginRegister).setOnClickListener(this);
        loginTabAccountBtn.setOnClickListener(this);
        loginTabPhoneBtn.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);

        // Must run after all views are bound, because it resets the account tab, fills
        // loginPhoneEt and may send an already logged-in user straight to HomeActivity.
        initLogin();

        // Evaluates the code button once for the number initLogin filled in, because the watcher
        // is attached afterwards and only reacts to later edits.
        String phoneNum = loginPhoneEt.getText().toString();
        if (LimitUtil.istelphonenum(phoneNum) && isTimeFinished) {
            loginGetCheckwordTv.setEnabled(true);
            loginGetCheckwordTv.setTextColor(ContextCompat.getColor(this, R.color.theme_green_50));
        } else {
            loginGetCheckwordTv.setEnabled(false);
            loginGetCheckwordTv.setTextColor(Color.rgb(227, 226, 226));
        }
        loginPhoneEt.clearFocus();
        // Re-checks after every edit: when the text passes LimitUtil.istelphonenum and no
        // countdown is running, the button is enabled in theme green; otherwise it is disabled and
        // grey.
        loginPhoneEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = loginPhoneEt.getText().toString();
                if (LimitUtil.istelphonenum(phoneNum) && isTimeFinished) {
                    loginGetCheckwordTv.setEnabled(true);
                    loginGetCheckwordTv.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.theme_green_50));
                } else {
                    loginGetCheckwordTv.setEnabled(false);
                    loginGetCheckwordTv.setTextColor(Color.rgb(227, 226, 226));
                }
            }
        });
        loginCheckwordEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The code button and the login container share the activity's onClick, which tells them
        // apart by view id.
        loginGetCheckwordTv.setOnClickListener(this);
        loginButtonLL.setOnClickListener(this);
    }


    /**
     * On every touch-down, hides the soft keyboard for the view that has focus, if any, then
     * dispatches the event as usual so the touch still reaches its target.
     */
    @Override
    @NonNull
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获得当前得到焦点的View
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Closes any leftover progress dialog and reads the "STATE" preferences; LoginState "1",
     * written by handlerRegist, skips this screen and opens HomeActivity with the push extras.
     */
    private void initLogin() {
        setAccountLoginSelected();
        dismissProgerssDialog();
        SharedPreferences share = getSharedPreferences("STATE", 0);
        String flag = share.getString("LoginState", "0");
        int flag1 = share.getInt("MeterState", -1);
        Log.d("asdlasmdlasm", flag1 + "");

        // Execution continues after finish(), so the phone field below is still filled on the
        // finishing activity.
        if ("1".equals(flag)) {
            // 已登录，跳至主页面
            MobclickAgent.onProfileSignIn("\u91d1\u7ba1\u5bb6\uff08\u8001\u7528\u6237\uff09");
            Intent intent = new Intent(LoginActivity.this,
                    HomeActivity.class);
            putPushData(intent);
            startActivity(intent);
            finish();
        }
        // 获取手机号码
        UserRelatedInfoPojo un = myApplication.getUserRelatedInfo();
        if (un != null) {
            loginPhoneEt.setText(un.getPhone());
        } else {
            loginPhoneEt.requestFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 验证码的回调函数
     *
     * @param object
     */
    public void handlerShortMessage(Object object) {
        // Expects a JSON object; a missing responseCode becomes an empty string, so the equals
        // check falls into the error branch instead of throwing.
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        String responseCode;
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }
        // On 100000, focus moves to the code field and a 60000 ms countdown with 1000 ms ticks
        // starts, which keeps the button disabled until it finishes.
        if ("100000".equals(responseCode)) {
            showToast(getString(R.string.account_send_alread));
            loginPhoneEt.clearFocus();
            loginCheckwordEt.requestFocus();
            time = new TimeCount(60 * 1000, 1000);// 构造CountDownTimer对象
            time.start();
        } else {
            // For any other code the server message is shown, and the button is only enabled again
            // once the dialog is confirmed.
            String message = result.getString("message");
            showAlertSingleDialog(message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loginGetCheckwordTv.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.theme_green_50));
                    loginGetCheckwordTv.setEnabled(true);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 注册回调函数
     *
     * @param object
     */
    public void handlerRegist(Object object) {
        // Handles the replies from both accountLogin and phoneLogin; responseCode is extracted
        // with the same null check as in handlerShortMessage.
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;

        String responseCode;
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }
        if ("100000".equals(responseCode)) {
            // On success, result must be a JSON object holding accountNo and userId.
            String accountNo = ((JSONObject) result.get("result")).getString("accountNo");

            SharedPreferences share = getSharedPreferences("STATE", 0);
            SharedPreferences.Editor edit = share.edit();
            // 写入状态
            edit.putString("LoginState", "1");
            edit.putBoolean("needSendRegistionId", true);
            edit.putString("accountNo", accountNo);
            // commit writes synchronously, so the state is stored before HomeActivity starts.
            edit.commit();

            // 保存userId
            UserRelatedInfoPojo userRelatedInfo = new UserRelatedInfoPojo();
            userId = ((JSONObject) result.get("result")).get("userId").toString();
            userRelatedInfo.setUserId(userId);
            myApplication.setUserRelatedInfo(userRelatedInfo);

            MobclickAgent.onProfileSignIn("\u91d1\u7ba1\u5bb6\uff08\u65b0\u7528\u6237\uff09");
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            putPushData(intent);
            startActivity(intent);
            finish();
        } else {
            // Falls back to the common error text when message is absent, and enables the login
            // button again after accountLogin or phoneLogin disabled it.
            showToast(result.get("message") == null ? getString(R.string.common_error) : result.get("message").toString());
            dismissProgerssDialog();
            loginButtonLL.setEnabled(true);
        }
    }

    /**
     * 如果来自推送，将推送数据传给目标页面
     *
     * @param intent
     */
    private void putPushData(Intent intent) {
        // Only when this activity was launched with from="push" are recordId and type copied into
        // the outgoing intent, which is marked from="push" too; otherwise the intent is left
        // unchanged.
        Intent sourchIntent = getIntent();
        boolean isFromPush = "push".equals(sourchIntent
                .getStringExtra("from"));
        if (isFromPush) {
            String recordId = sourchIntent.getStringExtra("recordId");
            String type = sourchIntent.getStringExtra("type");
            intent.putExtra("recordId", recordId);
            intent.putExtra("type", type);
            intent.putExtra("from", "push");
        }
    }

    @Override
    public void onClick(View view) {
        // One click handler serves the two tabs, the code button, the login button,
        // forgot-password and both register links, keyed by view id.
        switch (view.getId()) {
            case R.id.loginTabAccountBtn:
                setAccountLoginSelected();
                break;
            case R.id.loginTabPhoneBtn:
                setPhoneLoginSelected();
                break;
            case R.id.loginGetCheckwordTv: {
                // 隐藏软键盘
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                String phoneNum = loginPhoneEt.getText().toString();
                // Re-validates the number at click time; an invalid one only produces a toast and
                // sends nothing.
                if (LimitUtil.istelphonenum(phoneNum)) {
                    Map<String, String> property = new HashMap<String, String>();
                    property.put("mobileNo", phoneNum);
                    // Posts the number to sms/sendShortMessage; onResponse hands the reply to
                    // handlerShortMessage, which dismisses the progress dialog.
                    HttpUtil.post("sms/sendShortMessage", property, new HttpUtil.HttpJSONCallBack() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LoginActivity.this.handlerShortMessage(response);
                        }

                        @Override
                        public void onException(Exception exp) {
                            // On failure the button stays disabled until the error dialog is
                            // confirmed.
                            dismissProgerssDialog();
                            showAlertSingleDialog(getString(R.string.common_error), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loginGetCheckwordTv.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.theme_green_50));
                                    loginGetCheckwordTv.setEnabled(true);
                                    dialog.dismiss();
                                }
                            });
                        }
                    });

                    // 请求发出后禁用获取验证码按钮
                    loginGetCheckwordTv.setTextColor(ContextCompat.getColor(this, R.color.theme_green_50));
                    loginGetCheckwordTv.setEnabled(false);
                    showProgressDialog(getString(R.string.common_loading));
                } else {
                    showToast(getString(R.string.meter_phone_retry));
                }
                break;
            }
            case R.id.loginButtonLL:
                // 隐藏软键盘
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // The selected state set by setAccountLoginSelected or setPhoneLoginSelected
                // decides which form is submitted.
                if (loginTabAccountBtn.isSelected())
                    accountLogin();
                else
                    phoneLogin();
                break;
            case R.id.loginForgetPwd: {
                // Passes the trimmed account field as the phone, so it may be empty.
                Intent intent = new Intent(LoginActivity.this, MessageVerifyActivity.class);
                intent.putExtra("phone", accountEt.getText().toString().trim());
                startActivity(intent);
                break;
            }
            case R.id.noAccount:
            case R.id.loginRegister: {
                // Both register links open RegisterActivity for a result, which onActivityResult
                // handles.
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, REQUST_CODE_REGISTER);
                break;
            }
        }
    }

    /**
     * Validates in order (empty number, invalid number, empty password) and shows only the first
     * failing message without sending anything; for example, an empty number never reaches the
     * format check.
     */
    private void accountLogin() {
        String phoneNum = accountEt.getText().toString();
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
        } else if (!LimitUtil.istelphonenum(phoneNum)) {
            showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
        } else if (TextUtils.isEmpty(password)) {
            showToast("\u8bf7\u8f93\u5165\u5bc6\u7801");
        } else {
            //登录到服务器接口登录验证
            final Map<String, String> property = new HashMap<String, String>();
            property.put("mobileNo", phoneNum);
            property.put("password", password);
            // The same fixed merchant code is sent by phoneLogin.
            property.put("merchantCode", "BHRQ0001");
            // A reply goes to handlerRegist; an exception dismisses the dialog, enables the button
            // again and shows the common error dialog.
            HttpUtil.post("user/login", property, new HttpUtil.HttpJSONCallBack() {
                @Override
                public void onResponse(JSONObject response) {
                    LoginActivity.this.handlerRegist(response);
                }

                @Override
                public void onException(Exception exp) {
                    dismissProgerssDialog();
                    loginButtonLL.setEnabled(true);
                    showCommonErrDialog();
                }
            });
            // 登录
            showProgressDialog(getString(R.string.common_loading));
            // Disabled to block a second submission while the request is pending; it is enabled
            // again in every failure path.
            loginButtonLL.setEnabled(false);
        }
    }

    /**
     * Same flow as accountLogin, but checks the SMS code, including a length check with
     * LimitUtil.isnumlength, and posts to user/registerUserByCheckCode, whose reply handlerRegist
     * treats as a login.
     */
    private void phoneLogin() {
        String phoneNum = loginPhoneEt.getText().toString();
        String validateCode = loginCheckwordEt.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
        } else if (!LimitUtil.istelphonenum(phoneNum)) {
            showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
        } else if (TextUtils.isEmpty(validateCode)) {
            showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
        } else if (!LimitUtil.isnumlength(validateCode)) {
            showToast("\u9a8c\u8bc1\u7801\u957f\u5ea6\u4e0d\u6b63\u786e");
        } else {
            //登录到服务器接口登录验证
            final Map<String, String> property = new HashMap<String, String>();
            property.put("merchantCode", "BHRQ0001");
            property.put("mobileNo", phoneNum);
            property.put("validateCode", validateCode);
            HttpUtil.post("user/registerUserByCheckCode", property, new HttpUtil.HttpJSONCallBack() {
                @Override
                public void onResponse(JSONObject response) {
                    LoginActivity.this.handlerRegist(response);
                }

                @Override
                public void onException(Exception exp) {
                    dismissProgerssDialog();
                    loginButtonLL.setEnabled(true);
                    showCommonErrDialog();
                }
            });
            // 登录
            showProgressDialog(getString(R.string.common_loading));
            loginButtonLL.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful registration, switches to the account tab and fills in the phone from
        // the result's "phone" extra; data must be non-null whenever RESULT_OK is returned.
        if (requestCode == REQUST_CODE_REGISTER && resultCode == RESULT_OK) {
            // Must come before setText, because setAccountLoginSelected clears accountEt.
            setAccountLoginSelected();
            accountEt.setText(data.getStringExtra("phone"));
            passwordEt.setText("");
        }
    }

    /**
     * Clears both phone-form fields, hides the register and forgot links and the account form, and
     * marks the phone tab selected; clearing loginPhoneEt makes the watcher disable the code
     * button.
     */
    private void setPhoneLoginSelected() {
        loginPhoneEt.setText("");
        loginPhoneEt.requestFocus();
        loginCheckwordEt.setText("");

        register.setVisibility(View.GONE);
        noAccount.setVisibility(View.GONE);
        forgetPwd.setVisibility(View.GONE);
        accountLoginLl.setVisibility(View.GONE);
        phoneLoginLl.setVisibility(View.VISIBLE);

        loginTabAccountBtn.setSelected(false);
        loginTabPhoneBtn.setSelected(true);
    }

    /**
     * Mirror of setPhoneLoginSelected for the account form; called from initLogin, the tab click
     * and onActivityResult, and it wipes any typed account text each time.
     */
    private void setAccountLoginSelected() {
        accountEt.setText("");
        accountEt.requestFocus();
        passwordEt.setText("");

        register.setVisibility(View.VISIBLE);
        forgetPwd.setVisibility(View.VISIBLE);
        noAccount.setVisibility(View.VISIBLE);
        accountLoginLl.setVisibility(View.VISIBLE);
        phoneLoginLl.setVisibility(View.GONE);

        loginTabAccountBtn.setSelected(true);
        loginTabPhoneBtn.setSelected(false);
    }

    /**
     * Counts back presses inside the current 3500 ms window; the timer started in onKeyDown resets
     * it to 0.
     */
    private int recordBack;

    /**
     * Press back twice to exit: the first press shows a hint and starts a 3500 ms timer that
     * resets the count, and a second press before the timer ends calls finishAll. For example,
     * presses at 0 s and 2 s exit, while presses at 0 s and 4 s count as two first presses. For
     * the back key super is skipped, so its default onKeyDown handling is not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            recordBack++;
            if (recordBack == 2) {
                // 全部关闭
                finishAll();
                return false;
            } else {
                showToast(getString(R.string.account_retry_to_exit));
                new CountDownTimer(3500, 1000) {// 构造CountDownTimer对象
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        recordBack = 0;
                    }
                }.start();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置计时器的显示
     *
     * @ClassName: TimeCount
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * Sets isTimeFinished and restores the button's label, colour and enabled state, so the
         * phone watcher may enable it again and a new code can be requested.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            isTimeFinished = true;
            loginGetCheckwordTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.theme_green_50));
            loginGetCheckwordTv.setEnabled(true);
            loginGetCheckwordTv.setText(R.string.loginGetCheckword);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            isTimeFinished = false;
            loginGetCheckwordTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white800));
            loginGetCheckwordTv.setEnabled(false);
            loginGetCheckwordTv.setText("\u5269\u4f59" + millisUntilFinished / 1000 + "\u79d2");
        }
    }

    /**
     * 匹配短信中的验证码
     *
     * @param patternContent
     * @return
     */
    private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";

    /**
     * Returns the first run of exactly four digits not bordered by other digits, or null for empty
     * input or no match. For example, "code 1234." gives "1234", but "123456" gives null, because
     * the lookarounds reject four digits taken from a longer run.
     */
    public String patternCode(String patternContent) {
        String patternCode = null;
        if (!TextUtils.isEmpty(patternContent)) {
            Pattern p = Pattern.compile(patternCoder);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find())
                patternCode = matcher.group();
        }
        return patternCode;
    }

    private IntentFilter intentFilter;
    private smsBroadcastReceiver smsBR;
    /**
     * Built anew in each onStart and used in onRequestPermissionsResult to react to the READ_SMS
     * request.
     */
    private AppPermissionUtil.PermissionCallback permissionCallback;

    /**
     * Requests READ_SMS each time the activity starts; on success the callback registers a new
     * receiver, which onStop unregisters.
     */
    @Override
    protected void onStart() {
        super.onStart();
        permissionCallback = new AppPermissionUtil.PermissionCallback() {
            @Override
            public void onGetPermissionFailed() {
            }

            @Override
            public void onGetPermissionSuccess() {
                smsBR = new smsBroadcastReceiver();
                registerReceiver(smsBR, intentFilter);
            }
        };
        AppPermissionUtil.getPermission(this, new String[]{Manifest.permission.READ_SMS}, READ_SMS_CODE);
    }

    /**
     * Request code passed to AppPermissionUtil.getPermission and matched again in doNext.
     */
    private static final int READ_SMS_CODE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // doNext receives both the expected and the actual request code together with the grant
        // results, and drives permissionCallback.
        AppPermissionUtil.doNext(READ_SMS_CODE, requestCode, grantResults, permissionCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when READ_SMS was denied, so that exception is caught.
        if (smsBR != null) {
            try {
                unregisterReceiver(smsBR);
            } catch (IllegalArgumentException e) {
                // 接收器未注册（未获得短信权限）
            }
        }
    }

    /**
     * Parses each raw PDU in the broadcast; for messages from either of the two sender numbers, it
     * puts the extracted code into loginCheckwordEt. A null result empties the field, and a later
     * matching message in the same broadcast overwrites an earlier one.
     */
    private class smsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Assumes the broadcast carries extras; a null "pdus" entry is skipped.
            Object[] messages = (Object[]) extras.get("pdus");
            if (messages != null) {
                SmsMessage[] smsMessage = new SmsMessage[messages.length];
                for (int n = 0; n < messages.length; n++) {
                    smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
                    String fromNumber = smsMessage[n].getOriginatingAddress();
                    String content = smsMessage[n].getMessageBody();
                    if (fromNumber.equals("10690559111491") || fromNumber.equals("1069064011111491"))
                        loginCheckwordEt.setText(patternCode(content));
                }
            }
        }
    }
}
