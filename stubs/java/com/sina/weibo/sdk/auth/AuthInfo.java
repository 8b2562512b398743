// Stand-in for Sina Weibo SDK: the app's Weibo registration (key, redirect, scope); the stand-in sign-in needs none of it.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
