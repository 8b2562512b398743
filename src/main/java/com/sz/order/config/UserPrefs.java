/*
 * Reads the user fields kept in the private SharedPreferences file user_info, and can wipe that
 * file; no method here writes a key, so every value comes from whatever filled the file before.
 */
package com.sz.order.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.sz.order.common.AiYaApplication;

/**
 * The user store of older versions. WelcomeActivity moves its values into cache.UserPrefs and
 * clears it.
 */
public class UserPrefs {
    private final SharedPreferences mSp;

    private UserPrefs(Context context) {
        mSp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper over the application context, which stays cheap because
     * Android returns the same SharedPreferences object for a given file name.
     */
    public static UserPrefs getInstance() {
        return new UserPrefs(AiYaApplication.getInstance());
    }

    /**
     * A missing key gives the default (empty string, 0 or false), so after clear() every getter
     * returns these defaults.
     */
    public String getUserToken() { return mSp.getString("token", ""); }
    public int getRegisterType() { return mSp.getInt("registerType", 0); }
    public String getUserId() { return mSp.getString("userId", ""); }
    public String getUserNick() { return mSp.getString("nick", ""); }
    public String getUserSign() { return mSp.getString("sign", ""); }
    public boolean getUserVip() { return mSp.getBoolean("vip", false); }
    public String getUserInvCode() { return mSp.getString("invCode", ""); }
    public String getUserHead() { return mSp.getString("head", ""); }
    public String getUserCover() { return mSp.getString("cover", ""); }
    public String getUserPhone() { return mSp.getString("phone", ""); }
    public String getUserBindPhone() { return mSp.getString("bindPhone", ""); }

    /**
     * apply() empties the in-memory copy at once and writes the change to disk in the background.
     */
    public void clear() {
        mSp.edit().clear().apply();
    }
}
