/*
 * Receives the payment result when WeChat returns to the app and passes it on to whoever is
 * waiting. An App.WXPayCallback registered on the App gets the whole response first. Otherwise the
 * errCode is sent as a WX_PAY message to PayChannelUtil's handler. The activity finishes after
 * each result, and also when the launching intent cannot be handled.
 */
package com.nortalor.beihaigas.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.utils.netrequest.PayChannelUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信支付完成后打开本界面（类名由微信SDK规定），把结果交给等待的界面。
 * 网页支付（App.WXPayCallback）优先，否则以 WX_PAY 消息发给 PayChannelUtil 的 handler（obj 为 errCode）。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is read from the "STATE" preferences under "appId", with "" when it is not
        // stored.
        api = WXAPIFactory.createWXAPI(this, getSharedPreferences("STATE", MODE_PRIVATE).getString("appId", ""));
        if (!api.handleIntent(getIntent(), this)) {
            // Closes at once when the intent holds nothing the SDK can handle.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // A registered callback takes the whole response, and the handler is not told in that
        // case.
        App.WXPayCallback callback = App.getInstance().getWxPayCallback();
        if (callback != null) {
            callback.wxpayCallback(resp);
        } else {
            // The message's obj is the integer errCode, boxed.
            PayChannelUtil.getPayHandler().obtainMessage(PayChannelUtil.WX_PAY, resp.errCode).sendToTarget();
        }
        // Finishes after the result is handed over, so the activity never stays on screen.
        finish();
    }
}
