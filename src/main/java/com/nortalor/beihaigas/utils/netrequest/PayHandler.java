/*
 * Routes payment result messages to the PayChannelUtil registered with setPayUtil. The message's
 * what value picks the handling method, and msg.obj is passed through unchanged. The utility is
 * held only through a weak reference. A message that arrives before setPayUtil is called, or after
 * the utility has been garbage-collected, is dropped.
 */
package com.nortalor.beihaigas.utils.netrequest;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class PayHandler extends Handler {
    WeakReference<PayChannelUtil> payUtilRef;

    public void setPayUtil(PayChannelUtil payUtil) {
        payUtilRef = new WeakReference<PayChannelUtil>(payUtil);
    }

    /**
     * 按消息类型将支付结果分发给对应的支付渠道处理
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Codes 1004 and 10002 both go to handlerWxPay, 10001 goes to handlerAliPay and 10003
            // to handlerLLPay; any other code is ignored.
            case 1004:// 微信付款
                PayChannelUtil wxUtil = getPayUtil(payUtilRef);
                if (wxUtil != null) {
                    wxUtil.handlerWxPay(msg.obj);
                }
                break;
            case 10001:// 支付宝付款
                PayChannelUtil zfbUtil = getPayUtil(payUtilRef);
                if (zfbUtil != null) {
                    zfbUtil.handlerAliPay(msg.obj);
                }
                break;
            case 10003:
                PayChannelUtil llUtil = getPayUtil(payUtilRef);
                if (llUtil != null) {
                    llUtil.handlerLLPay(msg.obj);
                }
                break;
            case 10002:
                PayChannelUtil wzUtil = getPayUtil(payUtilRef);
                if(wzUtil != null){
                    wzUtil.handlerWxPay(msg.obj);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null both when setPayUtil was never called and when the referent has already been
     * collected.
     */
    private PayChannelUtil getPayUtil(WeakReference<PayChannelUtil> payUtilRef) {
        if(payUtilRef == null){
            return null;
        }
        return payUtilRef.get();
    }
}
