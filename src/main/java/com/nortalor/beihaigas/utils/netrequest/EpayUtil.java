/*
 * Launches the authorization-code screen for an order and later relays the payment result to the
 * caller's Handler. Epay stores the handler and message code in static fields. A later ok() call
 * then posts a message carrying the stored batch number from a new thread, but only if the pending
 * flag was set through setIs(true). Epay must therefore run before ok() so that a handler is
 * stored.
 */
package com.nortalor.beihaigas.utils.netrequest;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nortalor.beihaigas.activity.GetAuthCodeActivity;
import com.nortalor.beihaigas.pojo.EpayRequestPojo;

public class EpayUtil {
    private static Handler myHandler = null;
    /**
     * Gate for ok(): a result message is sent only while this is true, and it is read and written
     * through is() and setIs().
     */
    private static boolean resultPending = false;
    private static int what;
    private static String payBatchNum;

    public static String getPayBatchNum() {
        return payBatchNum;
    }

    public static void setPayBatchNum(String payBatchNum) {
        EpayUtil.payBatchNum = payBatchNum;
    }

    public static boolean is() {
        return EpayUtil.resultPending;
    }

    public static void setIs(boolean is) {
        EpayUtil.resultPending = is;
    }

    public static void Epay(Activity activiy, Handler mHandler, EpayRequestPojo orderInfo, int msgWhat) {
        Intent intent = new Intent(activiy, GetAuthCodeActivity.class);
        intent.putExtra("OrderInfo", orderInfo);
        activiy.startActivity(intent);
        myHandler = mHandler;
        // Stored statically so that ok(), which takes no arguments, knows which handler and
        // message code to use; a second Epay call replaces both.
        what = msgWhat;
    }


    /**
     * 通知支付结果
     */
    public static void ok() {
        // Handler.sendMessage may be called from any thread; the message is still delivered on the
        // handler's own looper thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (resultPending) {
                    // 通知主界面
                    Message msg = myHandler.obtainMessage();
                    msg.what = what;
                    msg.obj = payBatchNum;
                    myHandler.sendMessage(msg);
                }
            }
        }).start();
    }
}
