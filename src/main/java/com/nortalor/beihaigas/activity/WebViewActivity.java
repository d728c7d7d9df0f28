/*
 * Shows a web page in a WebView and, through a separate chain, shares an invite link to WeChat.
 * onCreate sets the title from the "which_way" extra and loads "link_url"; mode 4 also posts to
 * common/getSharePage and stores the share title, content, image and link in fields.
 * dealWithRedPacketPopup finds the SHARERED activity id, saves it in the "STATE" preferences and
 * calls addShareHistory. On success, handlerAddShareHistory adds query parameters to targetlink,
 * initUmengShare builds the WeChat and Moments content from the stored fields, and the share panel
 * opens. A share that does not return status 200 posts removeShareHistory for the same activity
 * id.
 */
package com.nortalor.beihaigas.activity;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.enums.ActivityEnum;
import com.nortalor.beihaigas.pojo.PopActivitiesGainPojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();

    private WebView webView;
    private LinearLayout errorPageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activityId is restored here from the value dealWithRedPacketPopup last saved, or is
        // empty if nothing was stored.
        imagelink = null;
        targetlink = null;
        SharedPreferences share = getSharedPreferences("STATE", this.MODE_PRIVATE);
        activityId = share.getString("activityId", "");

        setContentView(R.layout.activity_goldrecommended);

        errorPageLayout = (LinearLayout) findViewById(R.id.errorPageLayout);
        // Modes 1-3 prefer the passed title and fall back to a string resource. Mode 4 uses the
        // invite title and fetches share data. Modes 5 and 6 use the title extra as given. Any
        // other value, including the default 0 when the extra is absent, shows a toast and returns
        // before the WebView is set up and before the back button listener is attached.
        whichway = getIntent().getIntExtra("which_way", 0);
        defaultTitle = getIntent().getStringExtra("title");
        switch (whichway) {
            case 1:
                if (!setMyTitle(defaultTitle)) {
                    setTitle(getString(R.string.advertisement));
                }
                break;
            case 2:
                if (!setMyTitle(defaultTitle)) {
                    setTitle(getString(R.string.recommend));
                }
                break;
            case 3:
                if (!setMyTitle(defaultTitle)) {
                    setTitle(getString(R.string.useHelp));
                }
                break;
            case 4:
                setTitle(getString(R.string.invite));
                WebViewActivity.this.initData();
                break;
            case 5:
                setTitle(getIntent().getStringExtra("title"));
                break;
            case 6:
                setTitle(getIntent().getStringExtra("title"));
                break;
            default:
                showToast("网络请求数据错误！");
                return;
        }
        // Without a link, webView stays null, so loadUrl does nothing and MWebViewClient never
        // reports a finished page.
        String url = getIntent().getStringExtra("link_url");
        if (TextUtils.isEmpty(url)) {
            Log.i(TAG, "未获取到网页链接！");
        } else {
            webView = findViewById(R.id.webview);
            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            // Wide viewport together with overview mode fits the page to the screen width, and the
            // two zoom settings let the user zoom.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);

            webSettings.setJavaScriptEnabled(true);
            //设置自适应屏幕，两者合用，图片自适应屏幕
            //自适应屏幕
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setDefaultFontSize(16);

            webView.setWebViewClient(new MWebViewClient());
            loadUrl(url);
        }
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
    }

    /**
     * Returns false for a null or empty title so the caller can apply its resource fallback; for
     * example, mode 2 with title "" shows the recommend string.
     */
    private boolean setMyTitle(String myTitle) {
        if (!TextUtils.isEmpty(myTitle)) {
            setTitle(myTitle);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topMenuLeftTv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class MWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only this exact URL is consumed and sent to getRedPacketPopup. Returning false for
            // any other URL lets the WebView load it itself.
            if ("jkapp:inviteFriends".equals(url)) {
                getRedPacketPopup();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the loading dialog, such as the one initData opens in mode 4, once the page
            // ends.
            dismissProgerssDialog();
            // An empty or about:blank final URL shows the error layout, and any other URL hides it
            // again.
            if (TextUtils.isEmpty(url) || url.equals("about:blank")) {
                errorPageLayout.setVisibility(View.VISIBLE);
            } else {
                errorPageLayout.setVisibility(View.GONE);
            }
            // With no title extra, the page's own title replaces the one onCreate set, including
            // the invite title in mode 4.
            if (TextUtils.isEmpty(defaultTitle)) {
                setTitle(view.getTitle());
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            dismissProgerssDialog();
            showToast("网络连接失败，请检查您的网络");
        }
    }

    /**
     * The topic code is fixed. The loading dialog opened here is closed either in
     * handlerGetSharePage or in onException.
     */
    private void initData() {
        Map<String, String> property = new HashMap<String, String>();
        property.put("shareTopicCode", "ST00002");
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("common/getSharePage", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                handlerGetSharePage(result);
            }

            // Failures close the loading dialog opened above and show an error message.
            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    /**
     * Filled by handlerGetSharePage and read by initUmengShare. targetlink is also extended by
     * handlerAddShareHistory before sharing.
     */
    String content ;
    String imagelink ;
    String targetlink ;
    String title ;

    /**
     * A missing responseCode becomes "". A null result shows the generic error whatever the code.
     * The four fields are stored only for code "100000", each missing key becoming "". Any other
     * code shows the server's message.
     */
    private void handlerGetSharePage(Object obj) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) obj;
        String responseCode = "";
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }
        JSONObject jsonObject = (JSONObject) result.get("result");

        if (jsonObject == null) {
            showCommonErrToast();
        } else {
            if ("100000".equals(responseCode)) {
                title = jsonObject.get("title") == null ? "" : jsonObject.get("title").toString();
                content = jsonObject.get("content") == null ? "" : jsonObject.get("content").toString();
                imagelink = jsonObject.get("imagelink") == null ? "" : jsonObject.get("imagelink").toString();
                targetlink = jsonObject.get("targetlink") == null ? "" : jsonObject.get("targetlink").toString();
            } else {
                showToast(result.get("message") == null ? "" : result.get("message").toString());
            }
        }
    }


    private CircleShareContent circleMedia;
    private UMWXHandler wxCircleHandler;
    private UMWXHandler wxHandler;
    private WeiXinShareContent weixinContent;
    private UMSocialService mController;
    private SocializeListeners.SnsPostListener mSnsPostListener;
    private String appID;
    private String appSecret;

    /**
     * Reads APP_ID and APP_SECRET from the manifest meta-data, or uses empty strings if the
     * package lookup fails. Two handlers are registered with the same credentials, the second
     * marked for Moments. Both share contents carry the same text, title, image and link. This
     * must run before mController is used, because it creates the controller.
     */
    private void initUmengShare() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            appID = appInfo.metaData.getString("APP_ID");
            appSecret = appInfo.metaData.getString("APP_SECRET");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appID = "";
            appSecret = "";
        }
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        wxHandler = new UMWXHandler(this, appID, appSecret);
        wxHandler.addToSocialSDK();

        wxCircleHandler = new UMWXHandler(this, appID, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // If getSharePage has not succeeded yet, imagelink is still the null set in onCreate.
        UMImage urlImage = new UMImage(this, imagelink);

        weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(targetlink);
        weixinContent.setShareMedia(urlImage);
        mController.setShareMedia(weixinContent);

        circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        circleMedia.setShareMedia(urlImage);
        circleMedia.setTargetUrl(targetlink);
        mController.setShareMedia(circleMedia);

        mController.setAppWebSite(SHARE_MEDIA.WEIXIN, targetlink);
        //移除新浪和腾讯
        mController.getConfig().removePlatform(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);

        mSnsPostListener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode,
                                   SocializeEntity entity) {
                // Status 200 counts as shared. Any other code shows a toast and removes the share
                // record that addShareHistory created.
                if (stCode == 200) {
                    showToast("分享成功");
                } else {
                    showToast("分享失败");
                    removeShareHistory();
                }
            }
        };
        mController.registerListener(mSnsPostListener);
    }

    /**
     * Does nothing while webView is null, which happens when no link_url was given.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 移除分享记录
     */
    private void removeShareHistory() {
        // Sends the same userId and activityId as addShareHistory, so it targets the record that
        // call added. Its response only closes the dialog.
        Map<String, String> property = new HashMap<String, String>();
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("activityId", activityId);
        HttpUtil.post("redpack/activity/removeShareHistory", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                handlerRemoveShareHistory(result);
            }

            @Override
            public void onException(Exception exp) {
                showCommonErrToast();
            }
        });
    }

    /**
     * 添加分享记录
     */
    private void addShareHistory() {
        // A successful response continues in handlerAddShareHistory, which is what actually starts
        // the share.
        Map<String, String> property = new HashMap<String, String>();
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("activityId", activityId);
        HttpUtil.post("redpack/activity/addShareHistory", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                handlerAddShareHistory(result);
            }

            @Override
            public void onException(Exception exp) {
                showCommonErrToast();
            }
        });
    }

    private void handlerRemoveShareHistory(Object object) {
        dismissProgerssDialog();
    }

    private String shareId;

    /**
     * On code "100000", the shareId is read (a missing one becomes "") and appended to the link
     * together with the user's phone. For example, link T, phone P and shareId 42 give
     * "T?sharerMobile=P&shareId=42". Any other code shows the server message in a single-button
     * dialog.
     */
    private void handlerAddShareHistory(Object object) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        String responseCode = "";
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }
        if ("100000".equals(responseCode)) {
            JSONObject json = (JSONObject) result.get("result");
            shareId = json.get("shareId") == null ? "" : json.get("shareId").toString();
            targetlink = targetlink + "?sharerMobile=" + myApplication.getUserRelatedInfo().getPhone() + "&shareId=" + shareId;
            //开始分享
            initUmengShare();
            mController.openShare(WebViewActivity.this, mSnsPostListener);
        } else {
            showAlertSingleDialog(result.getString("message"), false);
        }
    }


    private int whichway = 0;
    private String defaultTitle;
    /**
     * Read from preferences in onCreate and replaced by dealWithRedPacketPopup when a SHARERED
     * activity with an id is found.
     */
    private String activityId;

    public void getRedPacketPopup() {
    }

    /**
     * Entries are appended on each response and the list is never cleared here.
     */
    private List<PopActivitiesGainPojo> popActivitiesGainPojoList = new ArrayList<PopActivitiesGainPojo>();

    private GoldUtil goldUtils;

    /**
     * Converts each result element to a PopActivitiesGainPojo and stops at the first one whose
     * actType equals the SHARERED value. If that entry has a non-empty actId, it is stored both in
     * the field and in the STATE preferences. addShareHistory runs whatever the response code,
     * using whatever activityId then holds.
     */
    private void dealWithRedPacketPopup(JSONObject object) {
        dismissProgerssDialog();
        String responseCode = "";
        if (object.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = object.get("responseCode").toString();
        }
        if ("100000".equals(responseCode)) {
            JSONArray ja = (JSONArray) object.get("result");
            if (ja != null && !"".equals(ja.toJSONString())) {
                for (int i = 0; i < ja.size(); i++) {
                    JSONObject jo = (JSONObject) ja.get(i);
                    PopActivitiesGainPojo popActivitiesGainPojo = JSON.toJavaObject(jo, PopActivitiesGainPojo.class);
                    popActivitiesGainPojoList.add(popActivitiesGainPojo);
                }
                for (int i = 0; i < popActivitiesGainPojoList.size(); i++) {
                    if (ActivityEnum.SHARERED.value().equals(popActivitiesGainPojoList.get(i).getActType())) {
                        if (!TextUtils.isEmpty(popActivitiesGainPojoList.get(i).getActId())) {
                            activityId = popActivitiesGainPojoList.get(i).getActId();
                            SharedPreferences share = getSharedPreferences("STATE", this.MODE_PRIVATE);
                            SharedPreferences.Editor edit = share.edit();
                            edit.putString("activityId", activityId);
                            edit.commit();
                        }
                        break;
                    }
                }
            }
        }
        addShareHistory();

    }


}
