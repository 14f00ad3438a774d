// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): base of WeChat's answers; errCode 0 is ERR_OK.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
