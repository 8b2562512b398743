/*
 * Logs the action of every broadcast it receives and starts XmppService. It does not filter by
 * action.
 */
package com.sz.order.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sz.order.common.util.LogUtils;
import com.sz.order.service.XmppService;

public class ScreenReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.e(intent.getAction());
        XmppService.start(context);
    }

    
}
