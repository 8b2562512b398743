// Stand-in for Sina Weibo SDK: base of the requests sent to Weibo.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction, packageName;
}
