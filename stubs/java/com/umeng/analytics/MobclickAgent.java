// Stand-in for Umeng analytics (MobclickAgent): the served SDK fails bytecode verification under Robolectric and reports to
// outside hosts, so here page and session events go nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
