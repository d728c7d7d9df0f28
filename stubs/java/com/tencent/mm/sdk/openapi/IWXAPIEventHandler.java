// Stand-in for the WeChat open SDK's IWXAPIEventHandler: what the app's wxapi screens implement
// to receive WeChat's answers (see IWXAPI.handleIntent).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
