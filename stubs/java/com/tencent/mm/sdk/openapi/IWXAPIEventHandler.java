// Stand-in for Tencent WeChat SDK: receives WeChat's answer to a request (IWXAPI.handleIntent).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
