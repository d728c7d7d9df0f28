/*
 * Uploads one local file, as the multipart part named "file", to the common/upload endpoint and
 * reports the outcome through UploadCallback. A response code of "100000" yields the imageUrl
 * inside the result object. Any other code yields the server message, or the app's common error
 * string when the message is absent. A transport exception also yields that error string.
 */
package com.nortalor.beihaigas.utils;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileUploadUtils {
	/**
	 * 上传
	 * 
	 * @param filePath
	 */
	public static void upload(String filePath, final UploadCallback callback) {
		// 传递参数
		File file = new File(filePath);

		Map<String, String> tempParamsMap = new HashMap<String, String>();
		HttpUtil.post("common/upload", tempParamsMap, "file", file, new HttpUtil.HttpJSONCallBack() {
			@Override
			public void onResponse(JSONObject result) {
				// A missing responseCode becomes empty text, so the response falls to the failure
				// branch instead of throwing.
				String code = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
				if ("100000".equals(code)) {
					String imageUrl = result.getJSONObject("result").getString("imageUrl");
					callback.onSuccess(imageUrl);
				} else {
					String message = result.get("message") == null ? App.getInstance().getString(R.string.common_error)
							: result.get("message").toString();
					callback.onFailed(message);
				}
			}

			@Override
			public void onException(Exception exp) {
				String message = App.getInstance().getString(R.string.common_error);
				callback.onFailed(message);
			}
		});
	}

	/**
	 * 上传结果回调接口
	 */
	public interface UploadCallback {

		/**
		 * 上传成功
		 * 
		 * @param url
		 */
		public void onSuccess(String url);

		/**
		 * 上传失败
		 * 
		 * @param message
		 */
		public void onFailed(String message);
	}
}
