// Stand-in for Sina Weibo SDK: sign-in completes on the main thread with the identity in auth/weibo.properties; no Weibo app is started.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(AuthInfo.class.getResourceAsStream("weibo.properties"), "UTF-8")) {
            p.load(r);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        final Bundle values = new Bundle();
        for (String key : new String[]{"uid", "access_token", "refresh_token", "expires_in"}) {
            values.putString(key, p.getProperty(key));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
    }

    public void authorizeClientSso(WeiboAuthListener listener) {
        authorize(listener);
    }

    // Nothing to pass on: no Weibo activity was started for a result.
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
