// Stand-in for Tencent QQ SDK: QQ counts as installed; sign-in completes with the identity in qq.properties and shares complete, on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Tencent {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * Always true in this stub, whether or not QQ is installed; the SDK's own check looks at the
     * QQ client on the device.
     */
    public boolean isSupportSSOLogin(Activity activity) {
        return true;
    }

    /**
     * Here scope is ignored and no sign-in screen opens; with the SDK, the answer comes after QQ's
     * screen, through onActivityResult.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(Tencent.class.getResourceAsStream("qq.properties"), "UTF-8")) {
            p.load(r);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        token.setAccessToken(p.getProperty("access_token"), p.getProperty("expires_in"));
        Map<String, Object> answer = new HashMap<>();
        answer.put("ret", 0);
        for (String key : new String[]{"openid", "access_token", "expires_in"}) {
            answer.put(key, p.getProperty(key));
        }
        final JSONObject json = new JSONObject(answer);
        main.post(() -> listener.onComplete(json));
        return 0;
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
    }

    // Nothing to pass on: no QQ activity was started for a result.
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        shared(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shared(listener);
    }

    private void shared(final IUiListener listener) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("ret", 0);
        final JSONObject json = new JSONObject(answer);
        main.post(() -> listener.onComplete(json));
    }
}
