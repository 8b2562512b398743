// Stand-in for Tencent QQ SDK: the signed-in QQ user's access token and its expiry.
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {
    private String accessToken;
    private long expiresTime;

    public QQToken(String appId) {
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && expiresTime > System.currentTimeMillis();
    }
}
