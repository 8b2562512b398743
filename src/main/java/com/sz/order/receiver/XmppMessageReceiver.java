/*
 * Takes broadcasts carrying XMPP message parameters and hands them, with the current user id, to
 * PushDataHandler.handleData, the same path PushReceiver uses for tapped pushes.
 */
package com.sz.order.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sz.order.common.AiYaApplication;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.common.PushDataHandler;

import java.util.Map;

/**
 * 监听XMPP消息广播
 */
public class XmppMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "xmpp_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        AiYaApplication mApplication = AiYaApplication_.getInstance();
        // The cast throws unless the params extra is a Map. Its String key and value types are not
        // checked at runtime.
        Map<String, String> map = (Map<String, String>) intent.getSerializableExtra("params");
        PushDataHandler.handleData(mApplication.mUserPrefs.userId().get(), map, context);

    }
}
