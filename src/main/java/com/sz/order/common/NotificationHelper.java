/*
 * Builds and posts one notification for each incoming XMPP message map. Tapping it broadcasts a
 * copy of the map to XmppMessageReceiver.
 */
package com.sz.order.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.sz.order.R;
import com.sz.order.receiver.XmppMessageReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows an XMPP notification ("title", "description"); tapping it sends the fields to
 * XmppMessageReceiver.
 */
public class NotificationHelper {

    public static void notify(AiYaApplication app, Map<String, String> params) {
        // The current time is cut to its low 32 bits and used as both the notification id and the
        // PendingIntent request code. Different calls therefore get separate notifications and
        // separate pending intents. Two calls in the same millisecond share an id, and the second
        // replaces the first.
        int id = (int) System.currentTimeMillis();
        Intent intent = new Intent(app, XmppMessageReceiver.class).setAction(XmppMessageReceiver.ACTION);
        // putExtra needs a Serializable value, and the Map interface is not one, so the entries
        // are copied into a HashMap.
        intent.putExtra("params", new HashMap<>(params));
        // A null or empty title falls back to the app name. The description is shown as given,
        // even when null.
        String title = params.get("title");
        Notification notification = new NotificationCompat.Builder(app)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(TextUtils.isEmpty(title) ? app.getString(R.string.app_name) : title)
                .setContentText(params.get("description"))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(PendingIntent.getBroadcast(app, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
