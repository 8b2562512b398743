// Stand-in for Tencent WeChat SDK: base of WeChat's answers to requests (errCode 0 ok, -2 cancelled by the user).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0, ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
