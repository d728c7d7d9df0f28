/*
 * Runs the settings screen, where each row opens feedback, about, a help web page, an update check
 * or a logout confirmation. The update check first requests storage permissions, and the callback
 * stored in permissionCallback runs from onRequestPermissionsResult. That callback calls
 * checkVersion whether or not access was granted and records the outcome in isGetPermission.
 * checkVersion posts the installed version name, and handlerCheckVersion decides from the reply
 * whether to start UpdateManager or report that the app is current. Logout posts to the server
 * and, on success, clears the stored login state and returns to LoginActivity.
 */
package com.nortalor.beihaigas.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.AppConfig;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.lib.UpdateManager;
import com.nortalor.beihaigas.utils.AppPermissionUtil;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.StackManager;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetActivity extends BaseActivity implements View.OnClickListener {
	private GoldUtil goldUtils;
	/**
	 * Request code for the storage permission request; onRequestPermissionsResult passes it to
	 * doNext as the expected code.
	 */
	private int STORAGE_CODE = 1;
	private AppPermissionUtil.PermissionCallback permissionCallback;
	/**
	 * Records whether storage access was granted; it is passed to UpdateManager.checkUpdate.
	 */
	private boolean isGetPermission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		goldUtils = GoldUtil.getGoldUtils();
		setTitle(getString(R.string.homeMineForMore));
		findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
		findViewById(R.id.feedbackLayout).setOnClickListener(this);
		findViewById(R.id.aboutUsLayout).setOnClickListener(this);
		findViewById(R.id.helpLayout).setOnClickListener(this);
		findViewById(R.id.logOut).setOnClickListener(this);
		findViewById(R.id.checkUpdateLayout).setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.topMenuLeftTv:
				finish();
				break;
			case R.id.feedbackLayout:
				startActivity(new Intent(this, FeedBackActivity.class));
				break;
			case R.id.aboutUsLayout:
				startActivity(new Intent(this, AboutUsActivity.class));
				break;
			case R.id.helpLayout:
				Intent intent = new Intent(this, WebViewActivity.class);
				// The help page address is the service base URL with "html/help.html" appended,
				// and which_way is set to 3 for WebViewActivity.
				String helpUrl = AppConfig.SERVICEURL + "html/help.html";
				intent.putExtra("link_url", helpUrl);
				intent.putExtra("which_way", 3);
				startActivity(intent);
				break;
			case R.id.checkUpdateLayout:
				// The callback is stored before the permission request, so it is already set when
				// the result arrives.
				permissionCallback = new AppPermissionUtil.PermissionCallback() {
					@Override
					public void onGetPermissionFailed() {
						isGetPermission = false;
						checkVersion();
					}

					@Override
					public void onGetPermissionSuccess() {
						checkVersion();
						isGetPermission = true;
					}
				};
				AppPermissionUtil.getPermission(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS }, STORAGE_CODE);
				break;
			case R.id.logOut:
				// Only the positive button has a listener: it dismisses the dialog, signs the
				// analytics profile off through MobclickAgent and then calls logOut, while the
				// negative button gets null.
				showDoubleAlertDialog(getString(R.string.set_logout), "确认", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						MobclickAgent.onProfileSignOff();
						logOut();
					}
				}, null);
				break;
			default:

				break;
		}
	}

	private void logOut() {
		String url = "user/log-out-registrationId";
		Map<String, String> map = new HashMap<>();
		map.put("merchantCode", "BHRQ0001");
		HttpUtil.post(url, map, new HttpUtil.HttpJSONCallBack() {
			@Override
			public void onResponse(JSONObject response) {
				String responseCode;
				// A missing responseCode counts as an empty string and therefore as a failure.
				if (response.get("responseCode") == null) {
					responseCode = "";
				} else {
					responseCode = response.get("responseCode").toString();
				}
				if ("100000".equals(responseCode)) {
					// On success the STATE preferences get LoginState "0" and MeterState 1,
					// written synchronously with commit, and the app-wide user id is cleared.
					SharedPreferences share=getSharedPreferences("STATE",MODE_PRIVATE);
					SharedPreferences.Editor edit = share.edit();
					edit.putString("LoginState","0");
					edit.putInt("MeterState",1);
					edit.commit();
					App.getInstance().getUserRelatedInfo().setUserId(null);
					// LoginActivity is started first; the GoldUtil flags are then reset and the
					// stack manager's pop call is given the LoginActivity class.
					Intent intent = new Intent(SetActivity.this, LoginActivity.class);
					startActivity(intent);
					resetFlag();
					StackManager.getStackManager()
							.popAllBottomActivityExceptOne(LoginActivity.class);
				} else {
					showCommonErrToast();
				}
			}

			@Override
			public void onException(Exception exp) {
				exp.printStackTrace();
				showCommonErrToast();
			}
		});
	}

	/**
	 * Sets the shared GoldUtil back to fragment index 0 and turns on both of its refresh flags.
	 */
	private void resetFlag() {
		goldUtils.setFragmentIndex(0);
		goldUtils.setNeedRefresh(true);
		goldUtils.setIsNeedRefreshRedForMine(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void checkVersion() {
		// The installed version name is sent as appVersion; the progress dialog is shown after the
		// request is queued, and the response callback closes it.
		String versionName = UpdateManager.getVersionName(this);
		Map<String, String> property = new HashMap<>();
		property.put("appVersion", versionName);
		HttpUtil.post("common/getVersions", property, new HttpUtil.HttpJSONCallBack() {

					@Override
					public void onResponse(JSONObject response) {
						dismissProgerssDialog();
						handlerCheckVersion(response);

					}

					@Override
					public void onException(Exception exp) {
						// On a network failure the dialog offers retry, which calls checkVersion
						// again, or exit, which closes the whole app through
						// myApplication.exitApp.
						showDoubleAlertDialog(myApplication.getString(R.string.common_error), "重试", "退出",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										checkVersion();
										arg0.dismiss();
									}
								}, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										arg0.dismiss();
										myApplication.exitApp();
									}
								});
					}
				});

		showProgressDialog("版本检测中");
	}

	/**
	 * Created when the activity is constructed, so it is bound to the main thread's looper; it is
	 * handed to UpdateManager.checkUpdate.
	 */
	Handler mHandler = new Handler();

	private void handlerCheckVersion(Object obj) {

		dismissProgerssDialog();
		JSONObject result = (JSONObject) obj;
		String responseCode;
		if (result.get("responseCode") == null) {
			responseCode = "";
		} else {
			responseCode = result.get("responseCode").toString();
		}
		// The result object is read before the code check; it may be null, and the success branch
		// tests for that.
		JSONObject jsonObject = (JSONObject) result.get("result");
		List<String> tempList = new ArrayList<String>();
		if ("100000".equals(responseCode)) {
			String updateString = null;
			String s;
			String downLoadUrl = null;
			if (jsonObject != null) {
				if (jsonObject.get("isupdate") == null) {
					updateString = "";
				} else {
					updateString = jsonObject.get("isupdate").toString();
				}
				if (jsonObject.get("remark") == null) {
					s = "";
				} else {
					s = jsonObject.get("remark").toString();
				}
				downLoadUrl = jsonObject.getString("appDownloadUrl");
				// The remark text is split on "&&" and each non-empty piece is numbered by its
				// position, so "a&&&&b" becomes "1.a" and "3.b"; skipped pieces still count toward
				// the numbering.
				String arr[] = s.split("&&");
				for (int i = 0; i < arr.length; i++) {
					if (!TextUtils.isEmpty(arr[i])) {
						tempList.add((i + 1) + "." + arr[i]);
					}
				}
			} else {
				// When result is missing, updateString stays null and the switch below is skipped,
				// so only the error dialog shows.
				showCommonErrDialog();
			}
			UpdateManager manager = new UpdateManager(this);
			if (updateString != null) {
				// Codes "0", "1" and "2" all start the same update flow with the numbered remark
				// lines and the download URL, "3" only shows a toast, and any other value does
				// nothing.
				switch (updateString) {
					case "0":
						manager.checkUpdate(this, myApplication, false, mHandler, 0, isGetPermission, tempList,
								downLoadUrl);
						break;
					case "1":
						manager.checkUpdate(this, myApplication, false, mHandler, 0, isGetPermission, tempList,
								downLoadUrl);
						break;
					case "2":
						manager.checkUpdate(this, myApplication, false, mHandler, 0, isGetPermission, tempList,
								downLoadUrl);
						break;
					case "3":
						showToast("已是最新版本");
						break;
					default:
						break;
				}
			}
		} else {
			showCommonErrDialog();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Every result goes to doNext with STORAGE_CODE as the expected code and the stored
		// callback.
		AppPermissionUtil.doNext(STORAGE_CODE, requestCode, grantResults, permissionCallback);

	}

}
