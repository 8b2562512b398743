package com.sz.order.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
    /** The kind of connection a NetChangeObserver is told about. */
    public enum netType {
        wifi, mobile
    }

    private static NetworkInfo active(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isAvailable();
    }

    /** True when the device has a connected network (of any kind). */
    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }
}
