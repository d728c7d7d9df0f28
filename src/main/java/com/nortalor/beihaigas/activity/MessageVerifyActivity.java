/*
 * Sends an SMS verification code to a phone number and then submits that code, either binding a
 * WeChat profile to the number or checking the code on its own. The intent extras decide the
 * route: a present wxUserInfo makes submit call bindMobile instead of verify, and a non-empty type
 * switches checkFlag from "2" to "0". Whether the "get code" label is enabled depends on both a
 * phone-format check and isTimeFinished, which the 60-second TimeCount clears and restores. Both
 * submit routes end in handleAuthCode, which on "100000" either saves login state and opens
 * HomeActivity (checkFlag "0") or opens SetNewPasswordActivity with the phone.
 */
package com.nortalor.beihaigas.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;
import com.nortalor.beihaigas.pojo.WXUserInfo;
import com.nortalor.beihaigas.utils.LimitUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *
 *短信验证
 *
 */
public class MessageVerifyActivity extends BaseActivity implements View.OnClickListener {

	private Button submitBtn;
	private EditText phoneEt, authCodeEt;
	private TextView getAuthCodeTv;
	private WXUserInfo wxUserInfo;
	private String phoneStr = "";
	/**
	 * Starts true and is set false by every TimeCount tick, so typing a valid number during the
	 * countdown does not re-enable the "get code" label.
	 */
	private boolean isTimeFinished = true;
	private TimeCount time;
	/**
	 * Sent as the SMS request's checkFlag and read again in handleAuthCode; "0" leads to the home
	 * screen, any other value to the new-password screen.
	 */
	private String checkFlag = "2";
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_verify);
		setTitle("短信验证");
		// Order matters: findViews fills the view fields and initData fills phoneStr, and
		// initViews uses both.
		findViews();
		initData();
		initViews();
	}




	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			wxUserInfo = (WXUserInfo) bundle.get("wxUserInfo");
			type = (String) bundle.get("type");
			// Keeps the current phoneStr (empty) when the extras carry no phone.
			phoneStr = bundle.getString("phone", phoneStr);

			// Any non-empty type, e.g. "1", turns checkFlag into "0"; otherwise it stays "2".
			if(!TextUtils.isEmpty(type)){
				checkFlag = "0";
			}

		}
	}

	private void findViews() {
		submitBtn = (Button) findViewById(R.id.msgVerifyYesBtn);
		phoneEt = (EditText) findViewById(R.id.loginPhoneEt);
		authCodeEt = (EditText) findViewById(R.id.loginCheckwordEt);
		getAuthCodeTv = (TextView) findViewById(R.id.getAuthCodeTv);

	}

	private void initViews() {
		UserRelatedInfoPojo userInfo = App.getInstance().getUserRelatedInfo();
		if (userInfo != null && userInfo.getPhone() != null) {
		}
		phoneEt.setText(phoneStr);
		showGetAuthCodeBtnState(phoneStr, isTimeFinished);
		submitBtn.setOnClickListener(this);
		getAuthCodeTv.setOnClickListener(this);
		findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
		phoneEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String phoneNum = phoneEt.getText().toString();
				// Re-evaluated on every edit using the current countdown state.
				showGetAuthCodeBtnState(phoneNum, isTimeFinished);
			}
		});
	}

	/**
	 * 根据手机号与倒计时状态设置获取验证码按钮
	 *
	 * @param phone
	 * @param isTimeFinished
	 */
	private void showGetAuthCodeBtnState(String phone, boolean isTimeFinished) {

		// Enabled only when both hold; e.g. a valid number while the countdown runs still gives a
		// disabled, grey label.
		if (LimitUtil.istelphonenum(phone) && isTimeFinished) {
			getAuthCodeTv.setEnabled(true);
			getAuthCodeTv.setTextColor(ContextCompat.getColor(MessageVerifyActivity.this,R.color.theme_green_50));
		} else {
			getAuthCodeTv.setEnabled(false);
			getAuthCodeTv.setTextColor(getResources().getColor(R.color.white800));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getAuthCodeTv:
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// Hides the keyboard so the progress dialog and later toast are not covered.
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			String phoneNum = phoneEt.getText().toString();
			if (LimitUtil.istelphonenum(phoneNum)) {
				Map<String, String> property = new HashMap<String, String>();
				property.put("mobileNo", phoneNum);
				property.put("checkFlag", checkFlag);

				// The post is asynchronous, so the lines after this call run before any response
				// arrives.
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

								getAuthCodeTv.setTextColor(ContextCompat.getColor(MessageVerifyActivity.this, R.color.theme_green_50));
								getAuthCodeTv.setEnabled(true);
								dialog.dismiss();
							}
						});

					}
				});


				// Disabled at once so repeated taps cannot send more requests; it is re-enabled by
				// the error dialogs or by TimeCount.onFinish after a successful send.
				getAuthCodeTv.setTextColor(ContextCompat.getColor(this,R.color.theme_green_50));
				getAuthCodeTv.setEnabled(false);
				showProgressDialog(getString(R.string.common_loading));
			} else {
				showToast(getString(R.string.meter_phone_retry));
			}

            break;
            
            
		case R.id.msgVerifyYesBtn:
			String phoneNum2 = phoneEt.getText().toString();
			String validateCode = authCodeEt.getText().toString();
			// Checks run in order, and only the first failing one shows a toast; nothing is sent
			// unless all pass.
			if (TextUtils.isEmpty(phoneNum2)) {
				showToast("请输入手机号");
			} else if (!LimitUtil.istelphonenum(phoneNum2)) {
				showToast("请输入正确的手机号");
			} else if (TextUtils.isEmpty(validateCode)) {
				showToast("请输入验证码");
			} else if (!LimitUtil.isnumlength(validateCode)) {
				showToast("验证码长度不正确");
			} else {
				// Stays disabled until handleAuthCode or the request's onException re-enables it.
				submitBtn.setEnabled(false);
				showProgressDialog(getString(R.string.common_loading));
				if (wxUserInfo != null) {
					bindMobile(phoneNum2,wxUserInfo,type);
				} else {
					verify(phoneNum2);
				}
			}
			break;
		case R.id.topMenuLeftTv:
			finish();
			break;
		default:
			break;
		}
	}


	
	/**
	 * Posts the phone, the code read from authCodeEt, the WeChat profile fields and type under the
	 * fixed merchant code; the reply goes to handleAuthCode like verify's.
	 */
	private void bindMobile(String phoneNum, WXUserInfo userInfo,String type) {
		Map<String, String> property = new HashMap<String, String>();
		property.put("merchantCode", "BHRQ0001");
		property.put("mobileNo", phoneNum);
		property.put("validateCode", authCodeEt.getText().toString());
		property.put("openid", userInfo.getOpenid());
		property.put("nickname", userInfo.getNickname());
		property.put("sex", userInfo.getSex());
		property.put("province", userInfo.getProvince());
		property.put("city", userInfo.getCity());
		property.put("country", userInfo.getCountry());
		property.put("headimgurl", userInfo.getHeadimgurl());
		property.put("unionid", userInfo.getUnionid());
		property.put("type", type);

		HttpUtil.post("user/bindMobile", property, new HttpUtil.HttpJSONCallBack() {
			@Override
			public void onResponse(JSONObject response) {
				handleAuthCode(response);
			}

			@Override
			public void onException(Exception exp) {
				dismissProgerssDialog();
				submitBtn.setEnabled(true);
				showCommonErrDialog();
			}
		});
	}

	/**
	 * Checks the code for the phone without profile data; success and failure go through the same
	 * handler as bindMobile.
	 */
	private void verify(String phoneNum) {
        Map<String, String> property = new HashMap<String, String>();
        property.put("mobileNo", phoneNum);
        property.put("merchantCode", "BHRQ0001");
        property.put("validateCode", authCodeEt.getText().toString());

		HttpUtil.post("transaction/epayPaymentCheckSms", property, new HttpUtil.HttpJSONCallBack() {
			@Override
			public void onResponse(JSONObject response) {
				handleAuthCode(response);
			}

			@Override
			public void onException(Exception exp) {
				dismissProgerssDialog();
				submitBtn.setEnabled(true);
				showCommonErrDialog();
			}
		});
	}


	public void handlerShortMessage(Object object) {
		dismissProgerssDialog();

		JSONObject result = (JSONObject) object;
		// A missing responseCode becomes "", so it falls into the failure branch.
		String responseCode =  result.get("responseCode") == null ? "" : result.get("responseCode").toString();
		if ("100000".equals(responseCode)) {

			// 验证码已发送
			showToast(getString(R.string.account_send_alread));
			phoneEt.clearFocus();
			authCodeEt.requestFocus();
			// Counts down 60 seconds in 1-second steps; each tick labels the button with the whole
			// seconds left, e.g. 45999 ms gives "剩余45秒".
			time = new TimeCount(60000, 1000);
			time.start();
		} else {
			// On failure the server message is shown, and only tapping the dialog re-enables the
			// label, since no countdown was started.
			showAlertSingleDialog(result.getString("message"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getAuthCodeTv.setTextColor(ContextCompat.getColor(MessageVerifyActivity.this,R.color.theme_green_50));
					getAuthCodeTv.setEnabled(true);
					dialog.dismiss();


				}
			});
		}
	}
	
	
	public void handleAuthCode(Object object) {
		// Re-enabled first so the user can retry whatever the outcome.
		submitBtn.setEnabled(true);
		dismissProgerssDialog();
		JSONObject result = (JSONObject) object;
		String responseCode =  result.get("responseCode") == null ? "" : result.get("responseCode").toString();
        if ("100000".equals(responseCode)) {
		    if ("0".equals(checkFlag)) {
				// Expects a "result" object holding accountNo and userId when the code is
				// "100000".
				String accountNo = ((JSONObject) result.get("result")).getString("accountNo");
				// Stores login state in the "STATE" preferences; commit writes synchronously
				// before HomeActivity starts.
				SharedPreferences share = getSharedPreferences("STATE", MODE_PRIVATE);
				SharedPreferences.Editor edit = share.edit();
				edit.putString("LoginState", "1");
				edit.putBoolean("needSendRegistionId", true);
				edit.putString("accountNo",accountNo);
				edit.commit();

				// 更新用户数据
                UserRelatedInfoPojo userRelatedInfo = new UserRelatedInfoPojo();
				String userId =  ((JSONObject) result.get("result")).get("userId").toString();
				userRelatedInfo.setUserId(userId);
				// Replaces the app-wide user info with a fresh object carrying only the userId.
				myApplication.setUserRelatedInfo(userRelatedInfo);

				Intent intent = new Intent(this, HomeActivity.class);
				this.startActivity(intent);
				this.finish();
			} else {

		        // 跳转到设置新密码页
				Intent intent = new Intent(this,SetNewPasswordActivity.class);
				// The phone is trimmed before being passed on, and this screen finishes so back
				// does not return to it.
				intent.putExtra("phone", phoneEt.getText().toString().trim());
				this.startActivity(intent);
				this.finish();
			}
		} else {
			// Falls back to the common error text when the reply has no message.
			String message = result.get("message") == null ? getString(R.string.common_error) : result.get("message").toString();
			showToast(message);
		}
	}

	/**
	 * Inner (non-static) timer, so it writes the activity's isTimeFinished and label directly.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restoring true lets the text watcher enable the label again for valid numbers.
			isTimeFinished = true;
			getAuthCodeTv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.theme_green_50));
			getAuthCodeTv.setEnabled(true);
			getAuthCodeTv.setText(R.string.loginGetCheckword);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Set on every tick so edits during the countdown keep the label disabled.
			isTimeFinished = false;
			getAuthCodeTv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white800));
			getAuthCodeTv.setEnabled(false);
			getAuthCodeTv.setText("剩余" + millisUntilFinished / 1000 + "秒");
		}
	}

}
