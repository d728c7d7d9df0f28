/*
 * Hosts a web page in a WebView and exposes this activity to the page's script as the object
 * "android", so the page can ask for a photo upload or a WX payment and get results back through
 * javascript: URLs. A postMessage call stores the request id and callback name, then opens a
 * picker popup. The chosen button requests permissions and starts camera or gallery cropping, and
 * onPhotoCropped uploads the file and reports back with that stored id. webchatPay sends a PayReq
 * and registers this activity with App, so wxpayCallback later tells the page the outcome.
 */
package com.nortalor.beihaigas.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.CropParamsBean;
import com.nortalor.beihaigas.utils.AppPermissionUtil;
import com.nortalor.beihaigas.utils.SoftKeyBoardListener;
import com.nortalor.beihaigas.utils.crop.CropHelper;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.view.popupwindow.SelectPicPopupWindow;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements App.WXPayCallback so App can deliver the payment reply here while this activity
 * is registered.
 */
public class OnlineServiceActivity extends BasePhotoCropActivity implements View.OnClickListener, App.WXPayCallback {
    /**
     * Request codes for the permission requests made from itemsOnClick; onRequestPermissionsResult
     * switches on them.
     */
    private static final int TAKE_PHOTO_CODE = 1;
    private static final int READ_STORAGE_CODE = 2;

    /**
     * Each button click dismisses the popup and builds a fresh CropParamsBean: true for camera
     * capture, false for gallery. The matching callback is stored in a field before permissions
     * are requested, so the later permission result can find it.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            selectWindow.dismiss();
            switch (v.getId()) {
                case R.id.btnTakePhoto:
                    mCropParams = new CropParamsBean(true);
                    photoPermissionCallback = new AppPermissionUtil.PermissionCallback() {
                        @Override
                        public void onGetPermissionSuccess() {
                            // The capture intent targets mCropParams.uri, the same params that
                            // getCropParams hands to the base class.
                            Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
                            startActivityForResult(intent, 128);
                        }

                        @Override
                        public void onGetPermissionFailed() {
                            showToast("请到设置中开启金管家的相机权限");
                        }
                    };
                    AppPermissionUtil.getPermission(OnlineServiceActivity.this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                    }, TAKE_PHOTO_CODE);
                    break;
                case R.id.btnPickPhoto:
                    mCropParams = new CropParamsBean(false);
                    storagePermissionCallback = new AppPermissionUtil.PermissionCallback() {
                        @Override
                        public void onGetPermissionSuccess() {
                            CropHelper.clearCachedCropFile(mCropParams.uri);
                            startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams), 127);
                        }

                        @Override
                        public void onGetPermissionFailed() {
                            showToast("请到设置中开启金管家的读取文件权限");
                        }
                    };
                    AppPermissionUtil.getPermission(OnlineServiceActivity.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                    }, READ_STORAGE_CODE);
                    break;
            }
        }
    };

    private WebView mWebView;
    private String url;
    /**
     * reqId, uploadBeginCallback and functionName are set by postMessage and read later by
     * onPhotoCropped; functionName is only logged.
     */
    private String reqId;
    private String uploadBeginCallback;
    private String functionName;
    private SelectPicPopupWindow selectWindow;
    private CropParamsBean mCropParams;
    private AppPermissionUtil.PermissionCallback photoPermissionCallback;
    private AppPermissionUtil.PermissionCallback storagePermissionCallback;
    /**
     * 微信支付相关
     */
    private IWXAPI msgApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_service);
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.onlineWebView);
        // Scripts must be enabled both for the page and for the javascript: URLs this activity
        // loads to call into it.
        mWebView.getSettings().setJavaScriptEnabled(true);
        url = getIntent().getStringExtra("url");
        // A missing or empty "url" extra shows an error toast and closes the activity, so none of
        // the bridge setup below runs.
        if (TextUtils.isEmpty(url)) {
            showCommonErrToast();
            finish();
        } else {
            mWebView.loadUrl(url);
            // The page reaches the @JavascriptInterface methods through the name "android".
            mWebView.addJavascriptInterface(this, "android");
            WebChromeClient wvcc = new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // The activity title follows the page's title each time one is received.
                    setTitle(title);
                }
            };
            mWebView.setWebChromeClient(wvcc);
            SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    // The height is passed as a quoted string, so a height of 600 runs
                    // keyborderDidShow('600').
                    String javascriptStr = "javascript:keyborderDidShow('" + height + "')";
                    Log.e("javascriptStr", javascriptStr);
                    mWebView.loadUrl(javascriptStr);
                }

                @Override
                public void keyBoardHide(int height) {
                    String javascriptStr = "javascript:keyborderDidHide()";
                    Log.e("javascriptStr", javascriptStr);
                    mWebView.loadUrl(javascriptStr);
                }
            });
        }
    }

    @Override
    public void wxpayCallback(BaseResp resp) {
        // Result stays "false" unless errCode is ERR_OK. A cancel keeps "false" with its own
        // message, and any other code appends resp.errStr to the failure text.
        String result = "false";
        String resultMsg = "";
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            result = "true";
            resultMsg = "支付成功";
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            resultMsg = "支付取消";
        } else {
            resultMsg = "支付失败，" + resp.errStr;
        }
        String javascriptStr = "javascript:webchatPayCallback('" + result + "','" + resultMsg + "')";
        Log.e("javascriptStr", javascriptStr);
        mWebView.loadUrl(javascriptStr);
        // Unregisters from App so a later payment reply is not delivered to this activity.
        App.getInstance().setWxPayCallback(null);
    }

    /**
     * Creates msgApi lazily with a null app id. Both conditions must hold: the client is installed
     * and it supports the API.
     */
    public boolean isSupportWX(Context context) {
        if (msgApi == null) {
            msgApi = WXAPIFactory.createWXAPI(context, null);
        }
        return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
    }

    @JavascriptInterface
    public void webchatPay(String payJson) {
        if (isSupportWX(App.getInstance())) {
            try {
                JSONObject jsonObj = new JSONObject(payJson);
                PayReq req = new PayReq();
                // JSONObject.get throws JSONException for a missing key, so any absent field lands
                // in the catch below and no request is sent.
                req.appId = jsonObj.get("appid") == null ? "" : jsonObj.get("appid").toString();
                req.nonceStr = jsonObj.get("noncestr") == null ? "" : jsonObj.get("noncestr").toString();
                req.partnerId = jsonObj.get("partnerid") == null ? "" : jsonObj.get("partnerid").toString();
                req.prepayId = jsonObj.get("prepayid") == null ? "" : jsonObj.get("prepayid").toString();
                req.packageValue = jsonObj.get("package") == null ? "" : jsonObj.get("package").toString();
                req.timeStamp = jsonObj.get("timestamp") == null ? "" : jsonObj.get("timestamp").toString();
                req.sign = jsonObj.get("sign") == null ? "" : jsonObj.get("sign").toString();
                if (msgApi == null) {
                    msgApi = WXAPIFactory.createWXAPI(App.getInstance(), null);
                }
                // The app id from the page is registered before sendReq.
                msgApi.registerApp(req.appId);
                msgApi.sendReq(req);
                //把当前的appId存下来
                SharedPreferences share = (App.getInstance()).getSharedPreferences("STATE",
                        App.getInstance().MODE_PRIVATE);
                SharedPreferences.Editor edit = share.edit();// 编辑文件
                // Saves the app id with comeFrom "1" in the private "STATE" preferences; commit
                // writes synchronously.
                edit.putString("appId", req.appId);
                edit.putString("comeFrom", "1");
                edit.commit();// 提交修改
                // Registered only after the request is sent; wxpayCallback clears it again.
                App.getInstance().setWxPayCallback(this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no usable client, the page gets an immediate failure. Bridge calls arrive off
            // the UI thread, and the WebView must be driven from the UI thread.
            final String javascriptStr = "javascript:webchatPayCallback('false','您的设备暂未安装微信客户端')";
            Log.e("javascriptStr", javascriptStr);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(javascriptStr);
                }
            });
        }
    }

    @JavascriptInterface
    public void postMessage(String json) {
        JSONObject obj = null;
        try {
            // A missing key throws before the popup is scheduled. The catch only logs it, and
            // fields read before the missing one keep their new values.
            obj = new JSONObject(json);
            reqId = (String) obj.get("reqId");
            uploadBeginCallback = (String) obj.get("uploadBeginCallback");
            functionName = (String) obj.get("functionName");
            Log.e("reqId", reqId);
            Log.e("reqId", reqId);
            Log.e("uploadBeginCallback", uploadBeginCallback);
            Log.e("functionName", functionName);
            // The page's script calls in on the bridge's own thread; the popup belongs to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new popup is built on every call and replaces the field; itemsOnClick
                    // dismisses it.
                    selectWindow = new SelectPicPopupWindow(OnlineServiceActivity.this, itemsOnClick);
                    selectWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case TAKE_PHOTO_CODE:
                // doNext gets the expected code, the actual code, the grant results and the
                // callback stored when the request was made.
                AppPermissionUtil.doNext(TAKE_PHOTO_CODE, requestCode, grantResults, photoPermissionCallback);
            case READ_STORAGE_CODE:
                AppPermissionUtil.doNext(READ_STORAGE_CODE, requestCode, grantResults, storagePermissionCallback);
                break;
            default:
                break;
        }
    }

    @Override
    public CropParamsBean getCropParams() {
        // Read by the base class during capture and crop; it stays null until a popup button has
        // been clicked.
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        Log.d("croppppp", "Crop Uri in path: " + uri.getPath());
        // The uri's path is used directly as a local file path for the upload.
        String fileName = uri.getPath();
        File file = new File(fileName);
        // The page's begin callback is called with no arguments, so a stored name "onStart" runs
        // javascript:onStart().
        mWebView.loadUrl("javascript:" + uploadBeginCallback + "()");
        // Multipart POST to "common/upload" with no extra params and the image under the field
        // "file".
        HttpUtil.post("common/upload", new HashMap(), "file", file, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(com.alibaba.fastjson.JSONObject response) {
                Object result = response.get("result");
                // Any responseCode other than "100000" goes through onException(null), so the page
                // gets the same failure call as a network error. imageUrl is read only when result
                // is a JSON object; a success whose result is a string sends nothing to the page.
                if (!"100000".equals(response.getString("responseCode"))) {
                    onException(null);
                } else if (!(result instanceof String)) {
                    String imageUrl = (String) (((com.alibaba.fastjson.JSONObject) result).get("imageUrl"));
                    // For example, imageUrl "a.jpg" and reqId "r1" give
                    // getImageCallback(true,'上传成功','a.jpg','r1').
                    String javascriptStr = "javascript:getImageCallback(true,'上传成功','" + imageUrl + "','" + reqId + "')";
                    Log.e("javascriptStr", javascriptStr);
                    mWebView.loadUrl(javascriptStr);
                }
            }

            @Override
            public void onException(Exception exp) {
                showToast("上传失败");
                // Sends null for the image url and echoes reqId so the page can match the failure
                // to its request.
                mWebView.loadUrl("javascript:getImageCallback(false,'上传失败',null,'" + reqId + "')");
            }
        });
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topMenuLeftTv:
                onBackPressed();
                break;
        }
    }
}
