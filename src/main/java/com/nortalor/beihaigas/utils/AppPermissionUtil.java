/*
 * Requests Android runtime permissions from an Activity or Fragment and turns the first grant
 * result into a success or failure callback. Below API 23 no request is made, and the success path
 * is taken at once as if the permission were granted. On API 23 and up the result arrives later in
 * the caller's permission-result handler, which passes it to doNext along with the code it used.
 */
package com.nortalor.beihaigas.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

public class AppPermissionUtil {
	public String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Always requests, whatever the API level, and reports nothing back, so the caller handles the
	 * result itself.
	 */
	public static void getPermission(Activity mActivity,String[] permission,int requestCode){
		ActivityCompat.requestPermissions(mActivity, permission,
				requestCode);
	}
	
	public static void getPermission(Activity mActivity,String[] permission,int requestCode,
			PermissionCallback permissionCallback) {

		if (Build.VERSION.SDK_INT >= 23) {
			ActivityCompat.requestPermissions(mActivity, permission,
					requestCode);
		} else {
			// 安卓6.0以下直接视为已授权
			int defaultRequestCode = 1;
			// Passing the same code twice with a single 0 (PERMISSION_GRANTED) makes doNext call
			// onGetPermissionSuccess.
			AppPermissionUtil.doNext(defaultRequestCode, defaultRequestCode,
					new int[] { 0 }, permissionCallback);
		}
	}
	
	public static void getFragementPermission(Fragment mFragment,String[] permission,int requestCode,
			PermissionCallback permissionCallback){
		if (Build.VERSION.SDK_INT >= 23) {
			mFragment.requestPermissions(permission, requestCode);
		}else{
			permissionCallback.onGetPermissionSuccess();
		}
	}
	

	/**
	 * 处理权限申请结果
	 * 
	 * @param expectedRequestCode
	 * @param requestCode
	 * @param grantResults
	 * @param permissionCallback
	 */
	public static void doNext(int expectedRequestCode, int requestCode, int[] grantResults,
			PermissionCallback permissionCallback) {

		// Results for any other request code are ignored and no callback fires. Only the first
		// entry of grantResults decides, and an empty array counts as failure.
		if (requestCode == expectedRequestCode) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				permissionCallback.onGetPermissionSuccess();
			} else {
				permissionCallback.onGetPermissionFailed();
			}
		}
	}

	public interface PermissionCallback {

		void onGetPermissionSuccess();

		void onGetPermissionFailed();
	}
}
