// Stand-in for the WeChat open SDK's IWXAPI: the link to the WeChat app (see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean registerApp(String appId);

    boolean sendReq(PayReq req);

    /** Reads WeChat's answer from the intent that started the app's wxapi screen. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
