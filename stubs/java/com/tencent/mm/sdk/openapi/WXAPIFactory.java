// Stand-in for the WeChat open SDK's WXAPIFactory and its IWXAPI. There is no WeChat app here:
// isWXAppInstalled() is false and sendReq returns false, so nothing is paid. A test may call
// setTestInstalled(true): the app then counts as installed and sendReq accepts the order and
// answers it the way WeChat does, by starting the app's wxapi.WXPayEntryActivity with the result:
// cancelled (-2) unless the test set another with setTestErrCode (0 = paid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static boolean testInstalled = false;
    private static int testErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    /** Test hook: whether the WeChat app counts as installed (and supporting payment). */
    public static void setTestInstalled(boolean installed) {
        testInstalled = installed;
    }

    /** Test hook: the errCode WeChat answers the next payments with (0 = paid). */
    public static void setTestErrCode(int errCode) {
        testErrCode = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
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
                if (testInstalled) {
                    Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                    context.startActivity(answer.putExtra(ERR_CODE, testErrCode).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return testInstalled;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
