/*
 * Checks the active network on each broadcast and, only when one is connected, reports wifi or
 * mobile to every registered NetChangeObserver. The observers live in one static list that all
 * instances share, changed only through the static register and remove methods. A disconnect is
 * never reported.
 */
package com.sz.order.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sz.order.common.AiYaApplication;
import com.sz.order.common.NetChangeObserver;
import com.sz.order.common.util.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives connectivity changes (registered by AiYaApplication) and tells the observers when a
 * network is connected.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    private static final List<NetChangeObserver> OBSERVERS = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // Any connected type other than TYPE_WIFI, such as ethernet, is reported as mobile.
            NetWorkUtil.netType type = info.getType() == ConnectivityManager.TYPE_WIFI ? NetWorkUtil.netType.wifi : NetWorkUtil.netType.mobile;
            // Loops over a copy, so an observer can register or remove itself inside onConnect
            // without a ConcurrentModificationException.
            for (NetChangeObserver observer : new ArrayList<>(OBSERVERS)) {
                observer.onConnect(type);
            }
        }
    }

    /**
     * Asks the application context directly, so the answer does not depend on any broadcast having
     * arrived.
     */
    public static boolean isNetworkAvailable() {
        return NetWorkUtil.isNetworkAvailable(AiYaApplication.getInstance());
    }

    public static void registerObserver(NetChangeObserver observer) {
        OBSERVERS.add(observer);
    }

    public static void removeRegisterObserver(NetChangeObserver observer) {
        OBSERVERS.remove(observer);
    }
}
