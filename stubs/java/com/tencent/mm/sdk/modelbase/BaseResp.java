// Stand-in for the WeChat open SDK's BaseResp: the WeChat app's answer (errCode 0 = done,
// -2 = the user cancelled).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
}
