/*
 * Polls the server for the outcome of a water, electricity or phone top-up payment, then offers an
 * optional red-envelope share. onCreate starts a Timer that queries transaction/getPayInfo every 2
 * seconds while flag, the remaining query budget, is above 0. handlerGetResult either shows
 * success, stops the timer and requests the share config, or spends budget until a failure or
 * abnormal panel appears. The share chain runs only after a confirmed payment: the config response
 * reveals the red envelope and sets actId and shareTopicCode, a click records a share history, its
 * shareId goes into the link built from the share page, and a failed share removes that history
 * again.
 */
package com.nortalor.beihaigas.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.enums.BizTypeEnum;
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

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付结果页：水、电、话费
 */
public class PaySuccessOtherActivity extends BaseActivity implements View.OnClickListener {

    private ImageView payResultIv;
    private TextView payResultTv;
    private TextView payResultState;
    /**
     * gasMeter and payResultLL hold the result panel; payAbnormal is shown in their place when the
     * budget runs out on request errors or non-success response codes.
     */
    private LinearLayout gasMeter, payAbnormal, payResultLL;

    private BizTypeEnum bizTypeEnum;
    private String payBatchNum;
    /**
     * paymentStatus from the latest successful query; only "1" counts as paid, and any other value
     * spends one unit of the budget.
     */
    private String payStatus;

    /**
     * Both are cancelled on a final paid or failed result, by the top-right back button and in
     * onDestroy.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Remaining query budget, starting at 15. Each unpaid or failed answer takes one, and success
     * sets it to 0 so later timer ticks send no query. With only the timer polling, 15 unpaid
     * answers 2 seconds apart mean roughly 30 seconds before the failure screen.
     */
    int flag=15;

    private GoldUtil goldUtils;
    /**
     * Set from every successful query result and saved in the STATE preferences;
     * getTransShareConfig sends it, which is why the share config is only requested after a paid
     * result.
     */
    private String transactionBatchNum;

    private ImageView getRedEnvelope;
    /**
     * shareTopicCode and actId come from handlerGetTransShareConfig; shareId comes from
     * handlerAddShareHistory and is appended to the share link.
     */
    private String shareTopicCode,actId,shareId;//分享主题编号
    private String from;
    UMSocialService mController;
    private SocializeListeners.SnsPostListener mSnsPostListener;
    WeiXinShareContent weixinContent;
    CircleShareContent circleMedia;
    /**
     * Read from the APP_ID and APP_SECRET manifest meta-data each time the share page arrives, and
     * set to empty strings if the package lookup fails.
     */
    private String appID,appSecret;
    private UMWXHandler wxHandler, wxCircleHandler;

    private RelativeLayout top_menu_left_tv;
    private TextView top_menu_right_tv;//返回键

    /**
     * Reads the business type and pay batch number from the launching intent, binds the views and
     * starts polling. The red-envelope listener is attached now, but the share data it depends on
     * exists only after handlerGetTransShareConfig has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paysuccess_tel);
        setTitle(getString(R.string.paySuccess));

        goldUtils = GoldUtil.getGoldUtils();
        bizTypeEnum = (BizTypeEnum) getIntent().getSerializableExtra("biztype");
        payBatchNum = getIntent().getStringExtra("payBatchNum");

        payResultIv = (ImageView) findViewById(R.id.payResultIv);
        payResultTv = (TextView) findViewById(R.id.payResultTv);
        payResultState = (TextView) findViewById(R.id.payResultState);
        gasMeter = (LinearLayout) findViewById(R.id.gasMeter);
        payAbnormal = (LinearLayout) findViewById(R.id.payAbnormal);
        payResultLL = (LinearLayout) findViewById(R.id.payResultLL);
        getRedEnvelope = (ImageView) findViewById(R.id.getRedEnvelope);
        getRedEnvelope.setOnClickListener(this);

        /*从其他菜单返回首页*/
        top_menu_left_tv = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        // The left top-menu item is hidden; the relabelled right item acts as the back button
        // through onClick.
        top_menu_left_tv.setVisibility(View.GONE);
        top_menu_right_tv = (TextView) findViewById(R.id.topMenuRightTv);
        top_menu_right_tv.setText("返回");
        top_menu_right_tv.setOnClickListener(this);

        mTimer = new Timer();
        // The task runs on the Timer's own background thread. The flag check means a tick after a
        // final result or an exhausted budget sends nothing, even if the timer was not cancelled
        // on that path.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if(flag > 0)
                    initGetResult();
            }
        };
        // First query at once (delay 0), then one every 2000 ms.
        mTimer.schedule(mTimerTask, 0, 2000);

    }

    /**
     * 分享主题接口
     */
    private void getSharePage(){
        // Called only after addShareHistory succeeds, using the topic code from the share config.
        // The progress dialog shown here is dismissed by handlerGetSharePage or by the exception
        // branch.
        Map<String,String> property = new HashMap<String,String>();
        property.put("shareTopicCode",shareTopicCode);
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("common/getSharePage", property, new HttpUtil.HttpJSONCallBack(){
            @Override
            public void onResponse(JSONObject jo) {
                handlerGetSharePage(jo);
            }
            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    /**
     * 只获取分享配置，用于控制红包按钮的显示
     */
    private void getTransShareConfig(){
        // Runs once a query reports the payment as paid, using the transactionBatchNum saved from
        // that response. An error only shows a toast, and the red envelope is not revealed.
        Map<String,String> property = new HashMap<String,String>();
        property.put("userId",myApplication.getUserRelatedInfo().getUserId());
        property.put("transactionBatchNum",transactionBatchNum);
        HttpUtil.post("common/getTransShareConfig", property, new HttpUtil.HttpJSONCallBack(){
            @Override
            public void onResponse(JSONObject jo) {
                handlerGetTransShareConfig(jo);
            }
            @Override
            public void onException(Exception exp) {
                showCommonErrToast();
            }
        });
    }

    /**
     * 开启红包,记录分享
     */
    private void addShareHistory(){
        // Triggered by a click on the red envelope and sends actId from the share config; on
        // success the chain continues to getSharePage.
        Map<String,String> property = new HashMap<String,String>();
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("activityId", actId);
        HttpUtil.post("redpack/activity/addShareHistory", property, new HttpUtil.HttpJSONCallBack(){
            @Override
            public void onResponse(JSONObject jo) {
                handlerAddShareHistory(jo);
            }
            @Override
            public void onException(Exception exp) {
                showCommonErrToast();
            }
        });
    }

    /**
     * 调删除分享记录接口
     */
    private void  removeShareHistory () {
        // Undoes addShareHistory for the same actId when the share callback reports a status other
        // than 200.
        Map<String,String> property = new HashMap<String,String>();
        property.put("userId",myApplication.getUserRelatedInfo().getUserId());
        property.put("activityId",actId);
        HttpUtil.post("redpack/activity/removeShareHistory", property, new HttpUtil.HttpJSONCallBack(){
            @Override
            public void onResponse(JSONObject jo) {
                handlerRemoveShareHistory(jo);
            }
            @Override
            public void onException(Exception exp) {
                showCommonErrToast();
            }
        });
    }

    /**
     * Writes isToHomeFragement "0" into the STATE preferences and starts HomeActivity instead of
     * returning to the previous page; super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {//禁止跳到上一页面
        SharedPreferences share = PaySuccessOtherActivity.this.getSharedPreferences("STATE", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("isToHomeFragement", "0");
        edit.commit();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }

    /*查询交易结果**/
    private void initGetResult() {
        // Called from the timer thread and from the 1-second retry in handlerGetResult, so
        // requests can overlap; every response goes to handlerGetResult.
        Map<String, String> property = new HashMap<>();
        property.put("payBatchNum", payBatchNum);
        HttpUtil.post("transaction/getPayInfo", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject jo) {
                handlerGetResult(jo);
            }

            @Override
            public void onException(Exception exp) {
                showCommonErrToast();
                // A failed request uses the same budget as a non-success code.
                flag--;
                if(flag<=0){
                    payResultLL.setVisibility(View.GONE);
                    payAbnormal.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 删除分享记录返回数据
     * @param object
     */
    private void handlerRemoveShareHistory(Object object) {
        // Only closes the dialog; the response content is not checked.
        dismissProgerssDialog();
    }

    /**
     * 只获取分享配置返回数据
     * @param object
     */
    private void handlerGetTransShareConfig(Object object){
        dismissProgerssDialog();
        JSONObject jsonObject = (JSONObject) object;
        // A missing responseCode becomes an empty string, which fails the "100000" check, so
        // nothing changes.
        String  responseCode = jsonObject.get("responseCode") == null ? "" : jsonObject.get("responseCode").toString();
        //请求成功返回的数据
        if ("100000".equals(responseCode)){
            JSONObject result = (JSONObject) jsonObject.get("result");
            shareTopicCode = result.get("shareTopicCode") == null ? "" : result.get("shareTopicCode").toString();
            actId = result.get("actId") == null ? "" : result.get("actId").toString();
            String switchDisplay = result.get("switchDisplay") == null ? "" : result.get("switchDisplay").toString();
            // Only switchDisplay "1" reveals the envelope with its animation. Any other value
            // still sets shareTopicCode and actId but leaves the envelope's visibility unchanged.
            if ("1".equals(switchDisplay)){
                getRedEnvelope.setVisibility(View.VISIBLE);
                getRedEnvelope.setAnimation(AnimationUtils.loadAnimation(this,R.anim.red_envelope));//设置红包的呼吸动画
            }
        }
    }

    /**
     * 分享历史记录返回数据
     * @param object
     */
    private void handlerAddShareHistory(Object object) {
        dismissProgerssDialog();
        JSONObject jsonObject = (JSONObject) object;
        String  responseCode = jsonObject.get("responseCode") == null ? "" : jsonObject.get("responseCode").toString();

        //请求成功返回的数据
        if ("100000".equals(responseCode)){
            JSONObject result = (JSONObject) jsonObject.get("result");
            // shareId is appended to the share link in handlerGetSharePage, so it must be set
            // before getSharePage is called.
            shareId = result.get("shareId") == null ? "" : result.get("shareId").toString();
            getSharePage();
        }else{
            // Shows the server message in a single-button dialog; the share page is not requested.
            showAlertSingleDialog(jsonObject.getString("message"),false);
        }
    }

    /**
     * 查询交易结果
     **/
    private void handlerGetResult(Object object) {
        dismissProgerssDialog();
        JSONObject jsonObject = (JSONObject) object;
        String responseCode = jsonObject.get("responseCode") == null ? "" : jsonObject.get("responseCode").toString();
        if ("100000".equals(responseCode)) {
            JSONObject result = (JSONObject) jsonObject.get("result");
            // Saved on every successful response, paid or not, so the STATE preferences hold the
            // latest batch number even while the payment is still pending.
            transactionBatchNum = result.get("transactionBatchNum") == null ? "" : result.get("transactionBatchNum").toString();

            //存储transactionBatchNum
            SharedPreferences share = PaySuccessOtherActivity.this.getSharedPreferences("STATE", Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = share.edit();
            edit.putString("transactionBatchNum", transactionBatchNum);//当次支付的存储transactionBatchNum
            edit.commit();

            payStatus = result.get("paymentStatus") == null ? "" : result.get("paymentStatus").toString();
            // Setting flag to 0 stops any tick already queued from sending another query; the
            // timer is then cancelled as well.
            if ("1".equals(payStatus)) {//支付成功
                flag=0;
                gasMeter.setVisibility(View.VISIBLE);
                payResultIv.setImageResource(R.mipmap.payment_success);
                payResultTv.setTextColor(ContextCompat.getColor(PaySuccessOtherActivity.this, R.color.green50));
                payResultLL.setVisibility(View.VISIBLE);
                // Only these three types get tailored text. Any other business type keeps the
                // layout's default texts, while the success icon, colour and panel still apply.
                switch (bizTypeEnum) {
                    case ELECTRICITY:
                        payResultTv.setText("缴费成功");
                        payResultState.setText("感谢您的购买。");
                        payResultState.setGravity(Gravity.LEFT);
                        break;
                    case TELEPHONE:
                        payResultTv.setText("付款成功");
                        payResultState.setText("感谢您的购买，充值会在10分钟之内到账。");
                        payResultState.setGravity(Gravity.LEFT);
                        break;
                    case WATER:
                        payResultTv.setText("缴费成功");
                        payResultState.setText("感谢您的购买。");
                        payResultState.setGravity(Gravity.LEFT);
                        break;
                }

                mTimerTask.cancel();
                mTimer.cancel();
                // The share config is requested only here, after a confirmed payment.
                getTransShareConfig();
            } else {
                flag--;
                // Only the call that brings flag down to exactly 0 shows the failure screen.
                // Overlapping responses can push flag below 0, and after that this branch does not
                // trigger again.
                if(flag==0){//轮询次数15，超过15次则支付失败
                    gasMeter.setVisibility(View.VISIBLE);
                    payResultIv.setImageResource(R.mipmap.payment_failed);
                    payResultTv.setText("付款失败");
                    payResultTv.setTextColor(ContextCompat.getColor(PaySuccessOtherActivity.this, R.color.red100));
                    payResultLL.setVisibility(View.VISIBLE);
                    payResultState.setText("支付失败，请到订单列表中查看订单状态。");
                    payResultState.setGravity(Gravity.LEFT);

                    mTimerTask.cancel();
                    mTimer.cancel();
                }
            }
        } else {
            // A non-success response code uses the same budget as an unpaid status. Because the
            // timer keeps firing as well, this path can consume the budget faster than one attempt
            // every 2 seconds; overlapping responses can take it below 0, which ends it too.
            flag--;
            if(flag<=0){
                payResultLL.setVisibility(View.GONE);
                payAbnormal.setVisibility(View.VISIBLE);
            }else{
                // Queries again 1 second later, without holding the main thread that delivers the
                // response. This runs in addition to the timer's own 2-second polling.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initGetResult();
                    }
                }, 1000);
            }
        }
    }

    /**
     * 分享主题返回数据
     * @param object
     */
    private void handlerGetSharePage(Object object) {
        dismissProgerssDialog();
        JSONObject jsonObject = (JSONObject) object;
        String  responseCode = jsonObject.get("responseCode") == null ? "" : jsonObject.get("responseCode").toString();
        // The result is checked before the code, so a missing result gives a generic toast even
        // when the response carries a message.
        JSONObject result  = (JSONObject) jsonObject.get("result");
        if (result == null){
            showCommonErrToast();
        }else{//成功
            if ("100000".equals(responseCode)){
                String title = result.get("title") == null ? "" : result.get("title").toString();
                String content = result.get("content") == null ? "" : result.get("content").toString() ;
                String imagelink = result.get("imagelink") == null ? "" : result.get("imagelink").toString();
                String targetlink = result.get("targetlink") == null ? "" : result.get("targetlink").toString();
                // Example: a targetlink of "T", phone "P" and shareId "S" give
                // "T?sharerMobile=P&shareId=S".
                targetlink = targetlink + "?sharerMobile=" + myApplication.getUserRelatedInfo().getPhone() + "&shareId=" + shareId;
                try {
                    ApplicationInfo appInfo = getPackageManager()
                            .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    appID = appInfo.metaData.getString("APP_ID");
                    appSecret = appInfo.metaData.getString("APP_SECRET");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    appID = "";
                    appSecret = "";
                }
                // The share service is configured afresh on each successful share-page response,
                // with WeChat and Moments handlers built from the manifest credentials.
                mController = UMServiceFactory.getUMSocialService("com.umeng.share");
                wxHandler = new UMWXHandler(this, appID, appSecret);
                wxHandler.addToSocialSDK();

                //朋友圈
                wxCircleHandler = new UMWXHandler(this, appID, appSecret);
                // setToCircle(true) sends this second handler's shares to Moments rather than to a
                // chat.
                wxCircleHandler.setToCircle(true);
                wxCircleHandler.addToSocialSDK();

                //设置微信分享网络图片
                UMImage urlImage = new UMImage(this,imagelink);

                //微信分享内容和图片
                weixinContent = new WeiXinShareContent();
                weixinContent.setShareContent(content);
                weixinContent.setTitle(title);
                weixinContent.setTargetUrl(targetlink);
                weixinContent.setShareMedia(urlImage);
                mController.setShareMedia(weixinContent);

                //朋友圈内容和图片
                circleMedia = new CircleShareContent();
                circleMedia.setShareContent(content);
                circleMedia.setTitle(title);
                circleMedia.setShareMedia(urlImage);
                circleMedia.setTargetUrl(targetlink);
                mController.setShareMedia(circleMedia);

                // 设置微信平台的网站地址
                mController.setAppWebSite(SHARE_MEDIA.WEIXIN, targetlink);
                // Removes SINA and TENCENT from the service config, leaving the two WeChat
                // handlers added above.
                mController.getConfig().removePlatform(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);

                mSnsPostListener = new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int st,
                                           SocializeEntity entity) {
                        // Status 200 counts as shared. Any other status removes the history record
                        // added before sharing, so a failed share leaves no record for actId.
                        if (st == 200) {
                            showToast("分享成功");
                        } else {
                            showToast("分享失败");
                            removeShareHistory();
                        }
                    }
                };
                mController.registerListener(mSnsPostListener);
                mController.openShare(this,mSnsPostListener);
            }else{
                showToast(jsonObject.get("message") == null ? "" : jsonObject.get("message").toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mTimer!=null)mTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topMenuRightTv://右上角返回
                // The timer is cancelled here because onBackPressed starts HomeActivity without
                // finishing this page, so onDestroy may not run yet.
                if(mTimer!=null) mTimer.cancel();
                onBackPressed();
                break;
            case R.id.getRedEnvelope:
                addShareHistory();
                break;

        }
    }
}
