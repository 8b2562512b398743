/*
 * Stores the token's uid, access token, refresh token and expiry under fixed keys in a private
 * preferences file, and rebuilds a token from those keys. clear() wipes the file.
 */
package com.sz.order.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in SharedPreferences.
 */
public class AccessTokenKeeper {
    private static final String PREFS = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // apply() writes to disk asynchronously, but the in-memory preferences change at once, so
        // an immediate readAccessToken sees the new values.
        prefs(context).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_in", token.getExpiresTime())
                .apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences sp = prefs(context);
        Oauth2AccessToken token = new Oauth2AccessToken();
        // With nothing saved, the token has empty strings and an expiry time of 0.
        token.setUid(sp.getString("uid", ""));
        token.setToken(sp.getString("access_token", ""));
        token.setRefreshToken(sp.getString("refresh_token", ""));
        token.setExpiresTime(sp.getLong("expires_in", 0));
        return token;
    }

    public static void clear(Context context) {
        // Removes every key in this preferences file, not only the token ones.
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
