// Stand-in for the Weibo users/show open API: answers on the main thread with the user of auth/weibo.properties under the asked uid, if the token is valid.
package com.sina.weibo.aiya.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UsersAPI {
    private final Oauth2AccessToken token;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
        this.token = token;
    }

    public void show(long uid, final RequestListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!token.isSessionValid()) {
            main.post(() -> listener.onWeiboException(new WeiboException("invalid_access_token")));
            return;
        }
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(AuthInfo.class.getResourceAsStream("weibo.properties"), "UTF-8")) {
            p.load(r);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Only four fields are filled, from the bundled properties and without a network call; the
        // real users/show answer carries many more fields of the user.
        Map<String, Object> user = new HashMap<>();
        user.put("id", uid);
        user.put("idstr", String.valueOf(uid));
        user.put("name", p.getProperty("name"));
        user.put("profile_image_url", p.getProperty("profile_image_url"));
        final String json = new JSONObject(user).toString();
        main.post(() -> listener.onComplete(json));
    }
}
