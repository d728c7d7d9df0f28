// Stand-in for the Alipay SDK's PayTask: paying needs the Alipay app and servers, so pay()
// answers at once with a cancelled result (resultStatus 6001) and nothing is paid, unless a
// test called setTestPaid(true) (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean testPaid = false;

    /** Test hook: whether the next payments succeed (9000) instead of being cancelled (6001). */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        if (testPaid) {
            return "resultStatus={9000};memo={};result={success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
