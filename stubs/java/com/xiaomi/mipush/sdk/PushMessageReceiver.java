// Stand-in for Xiaomi push SDK: turns push broadcasts into the app receiver's callbacks.
// Actions: com.xiaomi.mipush.MESSAGE_ARRIVED (a notification arrived), com.xiaomi.mipush.RECEIVE_MESSAGE (clicked if extra "notified"
// is true, else a pass-through message), com.xiaomi.mipush.ERROR (a command result: "command", "command_arguments", "result_code").
// Message extras: "extra" (HashMap<String,String>), "notify_id" (int).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED", ERROR = "com.xiaomi.mipush.ERROR";

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ERROR.equals(action)) {
            onCommandResult(context, new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getStringArrayListExtra("command_arguments"), intent.getLongExtra("result_code", 0)));
            return;
        }
        Map<String, String> extra = (Map<String, String>) intent.getSerializableExtra("extra");
        MiPushMessage message = new MiPushMessage(extra == null ? new HashMap<String, String>() : extra, intent.getIntExtra("notify_id", 0));
        if (MESSAGE_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, message);
        } else if (intent.getBooleanExtra("notified", false)) {
            onNotificationMessageClicked(context, message);
        } else {
            onReceiveMessage(context, message);
        }
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
