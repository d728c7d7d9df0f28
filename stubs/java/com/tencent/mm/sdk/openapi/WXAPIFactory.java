// Stand-in for the WeChat open SDK's WXAPIFactory and its IWXAPI. There is no WeChat app here:
// isWXAppInstalled() is false and sendReq returns false, so nothing is paid. A test may call
// setTestInstalled(true): the app then counts as installed and sendReq accepts the order, but
// WeChat never answers it, so it stays unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static boolean testInstalled = false;

    /** Test hook: whether the WeChat app counts as installed (and supporting payment). */
    public static void setTestInstalled(boolean installed) {
        testInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return testInstalled;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return testInstalled;
            }

            @Override
            public boolean registerApp(String appId) {
                return testInstalled;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return testInstalled;
            }
        };
    }
}
