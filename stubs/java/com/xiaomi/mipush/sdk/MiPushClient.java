// Stand-in for Xiaomi push SDK: keeps the aliases and topics in memory and reports each command that changes them (and registration) to the app's receiver as an ERROR broadcast.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    private static final Set<String> aliases = new LinkedHashSet<>(), topics = new LinkedHashSet<>();

    private static void result(Context context, String command, String argument) {
        context.sendBroadcast(new Intent(PushMessageReceiver.ERROR).setPackage(context.getPackageName()).putExtra("command", command)
                .putStringArrayListExtra("command_arguments", new ArrayList<>(Arrays.asList(argument))).putExtra("result_code", 0L));
    }

    public static void registerPush(Context context, String appId, String appKey) {
        // appKey is unused, and the regId is a name-based UUID of appId plus the package name, so
        // it is the same on every run; the SDK gets its regId from Xiaomi's servers.
        result(context, "register", UUID.nameUUIDFromBytes((appId + context.getPackageName()).getBytes()).toString());
    }

    public static synchronized void setAlias(Context context, String alias, String category) {
        if (aliases.add(alias)) result(context, "set-alias", alias);
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        if (aliases.remove(alias)) result(context, "unset-alias", alias);
    }

    public static synchronized void subscribe(Context context, String topic, String category) {
        if (topics.add(topic)) result(context, "subscribe-topic", topic);
    }

    public static void clearNotification(Context context, int notifyId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
    }
}
