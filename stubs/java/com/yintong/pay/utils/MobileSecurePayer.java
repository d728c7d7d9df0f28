// Stand-in for the Yintong (LianLian) payment SDK's MobileSecurePayer: paying needs LianLian's
// servers, so pay() sends the handler a cancelled answer (ret_code 1006) and nothing is paid,
// unless a test called setTestPaid(true) (ret_code 0000, result_pay SUCCESS).
package com.yintong.pay.utils;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

    private static boolean testPaid = false;

    /** Test hook: whether the next payments succeed instead of being cancelled. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public boolean pay(String payInfo, Handler callback, int what, Activity activity, boolean isTestServer) {
        String answer;
        if (testPaid) {
            answer = "{\"ret_code\":\"0000\",\"ret_msg\":\"交易成功\",\"result_pay\":\"SUCCESS\"}";
        } else {
            answer = "{\"ret_code\":\"1006\",\"ret_msg\":\"用户中途取消支付\"}";
        }
        // No payment screen opens, unlike the real SDK; the answer is queued before pay returns.
        callback.sendMessage(callback.obtainMessage(what, answer));
        return true;
    }
}
