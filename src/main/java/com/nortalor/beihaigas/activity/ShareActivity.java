/*
 * Fetches share text, an image link and a target link for topic code "ST00001" from
 * "common/getSharePage". It then sets up the Umeng social service with two WeChat handlers, one
 * for friends and one for Moments, using an app id and secret read from the manifest meta-data.
 * The share button gets its click listener only after a successful response. So mController and
 * mSnsPostListener are always set before the openShare branch in onClick can run. The progress
 * dialog opened before the request is closed on both the response and the exception path.
 */
package com.nortalor.beihaigas.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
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

import java.util.HashMap;
import java.util.Map;

/*
 * 分享页面，分享到微信好友和微信朋友圈
 * */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The fields below stay null until handlerGetSharePage handles a successful response.
     */
    private UMSocialService mController;// 友盟分享服务
    private UMWXHandler wxHandler; // 微信好友
    private UMWXHandler wxCircleHandler;// 微信朋友圈
    private WeiXinShareContent weixinContent; // 微信分享实体类
    private CircleShareContent circleMedia; //微信朋友圈分享实体类

    private Button shareButton;

    private SocializeListeners.SnsPostListener mSnsPostListener;// 微信分享监听接口

    /**
     * These are read from the application meta-data keys APP_ID and APP_SECRET, and become empty
     * strings if the package lookup throws.
     */
    private String appID,appSecret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setTitle(getString(R.string.share));

        shareButton = ((Button) findViewById(R.id.shareButton));
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        initData();

    }

    private void initData() {
        Map<String,String> property = new HashMap<>();
        property.put("shareTopicCode","ST00001");
        showProgressDialog(getString(R.string.common_loading));
        // A failed request closes the progress dialog and shows an error; the share button gets
        // no click listener.
        HttpUtil.post("common/getSharePage", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject json) {
                handlerGetSharePage(json);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    /**
     * The result object is checked before the code. So a response without "result" shows the
     * common error toast even when its code is "100000", and a present result with another code
     * shows the "加载失败" alert.
     */
    private void handlerGetSharePage(Object obj) {
        dismissProgerssDialog();
        JSONObject response = (JSONObject)obj;
        String responseCode = response.get("responseCode")==null?"":response.get("responseCode").toString();
        JSONObject result = (JSONObject) response.get("result");
        if(result==null){
            showCommonErrToast();
        }else{
            if("100000".equals(responseCode)){
                // Each missing field becomes an empty string, so the share contents below never
                // receive null from these values.
                final String title = result.get("title")==null?"":result.get("title").toString();
                final String content = result.get("content")==null?"":result.get("content").toString();
                final String imagelink = result.get("imagelink")==null?"":result.get("imagelink").toString();
                final String targetlink = result.get("targetlink")==null?"":result.get("targetlink").toString();

                // 从meta-data中读取微信的APP_ID和APP_SECRET
                try {
                    ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
                    appID = appInfo.metaData.getString("APP_ID");
                    appSecret = appInfo.metaData.getString("APP_SECRET");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // The fallback gives both UMWXHandler constructors non-null strings even when
                    // the lookup fails.
                    appID = "";
                    appSecret = "";
                }

                // 获取友盟分享服务
                mController = UMServiceFactory.getUMSocialService("com.umeng.share");
                // 参数1为当前Activity，参数2为微信的APP ID，参数3为微信的APP SECRET
                wxHandler = new UMWXHandler(this, appID, appSecret);
                // 添加微信平台
                wxHandler.addToSocialSDK();

                // 微信朋友圈的UMWXHandler
                wxCircleHandler = new UMWXHandler(this, appID, appSecret);
                wxCircleHandler.setToCircle(true);// WXCircleHandler对象的setToCircle方法，参数为真时分享到朋友圈，否则是微信好友
                // 添加支持微信朋友圈
                wxCircleHandler.addToSocialSDK();

                // 设置分享的内容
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

                // 设置微信平台对应的网址
                mController.setAppWebSite(SHARE_MEDIA.WEIXIN, targetlink);

                // 隐藏分享面板上的部分平台
                mController.getConfig().removePlatform(SHARE_MEDIA.SINA,
                        SHARE_MEDIA.TENCENT);

                // onStart does nothing, and onComplete treats only status 200 as success, so every
                // other code shows the failure toast.
                mSnsPostListener = new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int stCode,
                                           SocializeEntity entity) {
                        // stCode为200时表示分享成功
                        if (stCode == 200) {
                            showToast("分享成功");
                        } else {
                            showToast("分享失败");
                        }
                    }
                };

                // The same listener is registered on the controller and also passed to openShare
                // in onClick.
                mController.registerListener(mSnsPostListener);

                // The listener is attached only on this success path, so before a successful load,
                // tapping the share button does nothing.
                shareButton.setOnClickListener(this);
            }else{
                showAlertSingleDialog("加载失败", false);
            }
        }
    }

    @Override
    protected void onResume() {
        // This only calls super and adds no behaviour.
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topMenuLeftTv:
                ShareActivity.this.finish();
                break;
            case R.id.shareButton:
                mController.openShare(this, mSnsPostListener);
                break;
        }
    }
}
