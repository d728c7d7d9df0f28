/*
 * Shows a gas meter's details passed in as intent extras and binds that meter to the current user.
 * Rows whose value is empty are hidden by tellViewEmpty. Tapping the bind button opens a
 * NameGasMeterPopupWindow whose item listener dismisses it and calls bindGas, which reads the
 * entered nickname and posts meter/bindMeter. On "100000" handlerBindMeter saves a "STATE" flag,
 * marks GoldUtil data for refresh and returns result 1001 to the caller.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.enums.MeterTypeEnum;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.view.popupwindow.NameGasMeterPopupWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * 燃气表绑定  详情
 */
public class MeterBindDetailActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = this.getClass().getSimpleName();
	
	private Intent intent;
	private String archivesCode;
	private String userName;
	private String mobileNum;
	private String companyName;
	private String date;
	private String bindMeterType;
	private String meterNo;
	private String address;
	private String appMeterId;
	private String companyCode;

	/**
	 * Created anew on each bind-button click; bindGas reads it, so bindGas only works after that
	 * click.
	 */
	private NameGasMeterPopupWindow nameGasMeterPopupWindow;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meter_bind_detail);
		setTitle(getString(R.string.meterBindDetail));
		this.intent = getIntent();
		findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
		findViewById(R.id.bindingBtn).setOnClickListener(this);
		this.archivesCode = this.intent.getStringExtra("archivesCode");
		this.userName = this.intent.getStringExtra("userName");
		this.mobileNum = this.intent.getStringExtra("mobileNum");
		this.companyName = this.intent.getStringExtra("companyName");
		this.date = this.intent.getStringExtra("date");
		this.bindMeterType = this.intent.getStringExtra("bindMeterType");

		this.address = this.intent.getStringExtra("address");
		this.meterNo = this.intent.getStringExtra("meterNo");
		this.appMeterId = this.intent.getStringExtra("appMeterId");
		this.companyCode = this.intent.getStringExtra("companyCode");

		tellViewEmpty(R.id.archivesCodeLayout, this.archivesCode, R.id.archivesCode);
		tellViewEmpty(R.id.userNameLayout, this.userName, R.id.userName);
		tellViewEmpty(R.id.mobileNumLayout, this.mobileNum, R.id.mobileNum);
		tellViewEmpty(R.id.companyNameLayout, this.companyName, R.id.companyName);
		tellViewEmpty(R.id.dateLayout, this.date, R.id.date);
		tellViewEmpty(R.id.meterNoLayout, this.meterNo, R.id.meterNo);
		tellViewEmpty(R.id.addressLayout, this.address,  R.id.address);

		// The meter number row is hidden here even when tellViewEmpty just showed it.
		findViewById(R.id.meterNoLayout).setVisibility(View.GONE);

		LinearLayout meterTypeLayout = (LinearLayout) findViewById(R.id.meterTypeLayout);
		// The type row is shown only for a non-empty code, whose text comes from
		// MeterTypeEnum.ofCode(...).payTxt().
		if (TextUtils.isEmpty(this.bindMeterType)) {
			meterTypeLayout.setVisibility(View.GONE);

		} else {
			meterTypeLayout.setVisibility(View.VISIBLE);
			TextView meterTypeTxt = (TextView) findViewById(R.id.meterType);
			meterTypeTxt.setText(MeterTypeEnum.ofCode(bindMeterType).payTxt());
		}
	}


	/**
	 * A null or empty text hides the whole layout; otherwise the layout is shown and the text
	 * placed in its TextView.
	 */
	private void tellViewEmpty(int layoutResourse,String text, int textResourse) {
		if (TextUtils.isEmpty(text)) {
			findViewById(layoutResourse).setVisibility(View.GONE);
		} else {
			findViewById(layoutResourse).setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById(textResourse);
			textView.setText(text);
		}
	}
	
	public void bindGas() {
		String nickname =  nameGasMeterPopupWindow.getUpdateGasName() ;
		Map<String, String> property = new HashMap<String, String>();
        property.put("appMeterId", appMeterId);
        // The userId comes from the app-wide user info, which must already be set.
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
		property.put("nickName", nickname);
		property.put("merchantCode", "BHRQ0001");

        showProgressDialog(getString(R.string.common_loading));

        HttpUtil.post("meter/bindMeter", property, new HttpUtil.HttpJSONCallBack() {
			@Override
			public void onResponse(JSONObject response) {
				handlerBindMeter(response);
			}

			@Override
			public void onException(Exception exp) {
				dismissProgerssDialog();
				showCommonErrToast();
			}
		});
	}

	private void handlerBindMeter(Object object) {
		// The progress dialog from bindGas is closed before either branch runs.
		dismissProgerssDialog();

		JSONObject result = (JSONObject) object;
		// A missing responseCode becomes "" and is treated as failure.
		String responseCode =  result.get("responseCode") == null ? "" : result.get("responseCode").toString();
		if ("100000".equals(responseCode)) {
			showToast("燃气表绑定成功!");
			SharedPreferences share = getSharedPreferences("STATE", MODE_PRIVATE);
			SharedPreferences.Editor edit = share.edit();
			// Records "0" under ISFIRST in the same "STATE" preferences used at login.
			edit.putString("ISFIRST", "0");
			edit.commit();

			GoldUtil.getGoldUtils().setNeedRefresh(true);
			GoldUtil.getGoldUtils().setIsMeterRefresh(true);
			// Returns 1001 so the calling screen can tell a bind succeeded; failures leave this
			// screen open with the server message.
			setResult(1001);
			finish();
		} else {
			showAlertSingleDialog(result.getString("message"), true);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topMenuLeftTv:
				finish();
				break;

			case R.id.bindingBtn:
				// Each click builds a new popup prefilled with userName and centered on the main
				// view.
				nameGasMeterPopupWindow = new NameGasMeterPopupWindow(this, userName, itemsOnClick);
				nameGasMeterPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
				break;
			default:
				break;

		}
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissed before the request so the progress dialog is visible.
			nameGasMeterPopupWindow.dismiss();

			bindGas();
		}
	};


}
