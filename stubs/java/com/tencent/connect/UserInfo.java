// Stand-in for Tencent QQ SDK: answers the signed-in user's profile (nickname, avatar) from tauth/qq.properties on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!token.isSessionValid()) {
            main.post(() -> listener.onError(new UiError(100030, "not signed in", null)));
            return;
        }
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(Tencent.class.getResourceAsStream("qq.properties"), "UTF-8")) {
            p.load(r);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Only ret, nickname and figureurl_qq_2 are filled, from bundled properties; the real QQ
        // user-info answer, fetched over the network, carries more fields.
        Map<String, Object> answer = new HashMap<>();
        answer.put("ret", 0);
        answer.put("nickname", p.getProperty("nickname"));
        answer.put("figureurl_qq_2", p.getProperty("figureurl_qq_2"));
        final JSONObject json = new JSONObject(answer);
        main.post(() -> listener.onComplete(json));
    }
}
