/*
 * Static helpers that read the app's own package data and manifest meta-data, query device ids,
 * open the dialer, copy text, and ask the ActivityManager about running tasks and processes to
 * tell whether the app is open or in the background. Nothing is cached: each call asks the system
 * service again.
 */
package com.sz.order.common.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.List;

public class ApplicationUtils {
    /**
     * Looks up the app's own package; the checked NameNotFoundException is rethrown as
     * IllegalStateException, so callers never get null.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    /** A meta-data value of the application tag, "" when it is not there. */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle b = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Values go through Bundle.get and toString, so a numeric meta-data value such as 1001
            // comes back as "1001"; a missing bundle or key gives "".
            return b == null || b.get(key) == null ? "" : b.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getUMengMetaData(Context context, String key) {
        return getMetaData(context, key);
    }

    /** The "first release" logo of the store channel (mipmap shoufa_<channel>), 0 when there is none. */
    public static int getChannelResId(Context context) {
        // The channel is lower-cased before the lookup, so channel "Store" looks for mipmap
        // shoufa_store; getIdentifier gives 0 when no such resource exists.
        return context.getResources().getIdentifier("shoufa_" + getMetaData(context, "UMENG_CHANNEL").toLowerCase(),
                "mipmap", context.getPackageName());
    }

    /** Device id; "" without READ_PHONE_STATE or a phone. */
    public static String getImei(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getLocMAC(Context context) {
        // Read through the application context; null from WifiInfo is mapped to "".
        String mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo().getMacAddress();
        return mac == null ? "" : mac;
    }

    public static void callPhone(String number, Context context) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void copyToClipboard(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
    }

    private static List<ActivityManager.RunningTaskInfo> tasks(Context context) {
        // Asks for up to 100 tasks, most recent first, which the first-entry check in
        // isAppRunningBackground depends on.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100);
    }

    /** True while some task of the app holds activities. */
    public static boolean isRunning(Context context) {
        for (ActivityManager.RunningTaskInfo t : tasks(context)) {
            // A task belongs to the app when its base activity's package is the app's package.
            if (t.baseActivity != null && context.getPackageName().equals(t.baseActivity.getPackageName())) return true;
        }
        return false;
    }

    /** True when the app has tasks but none of its activities is on top of the screen. */
    public static boolean isAppRunningBackground(Context context) {
        List<ActivityManager.RunningTaskInfo> tasks = tasks(context);
        // The front task is the first entry; the app counts as background when that task's top
        // activity is missing or belongs to another package.
        return isRunning(context) && (tasks.get(0).topActivity == null
                || !context.getPackageName().equals(tasks.get(0).topActivity.getPackageName()));
    }

    /** True when the app's process is not in the foreground. */
    public static boolean isBackground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> ps = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (ps != null) for (ActivityManager.RunningAppProcessInfo p : ps) {
            // Matches only the process named exactly after the package. No match, or a null list,
            // returns false.
            if (p.processName.equals(context.getPackageName())) {
                return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
