/*
 * Creates one Toast lazily on the application context and reuses it. A call from another thread is
 * re-posted to the main looper.
 */
package com.sz.order.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One toast for the whole app: a new message replaces the one showing. Safe to call off the main thread.
 */
public class ToastUtils {
    private static ToastUtils sInstance;
    private final Context mContext;
    private Toast mToast;

    private ToastUtils(Context context) {
        // Keeps the application context, so a singleton that lives for the process holds no
        // activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized ToastUtils getInstance(Context context) {
        // synchronized stops two threads from each creating an instance.
        if (sInstance == null) sInstance = new ToastUtils(context);
        return sInstance;
    }

    public void showMessage(final String msg) {
        // Off the main thread, the same call is posted to the main looper and this invocation
        // returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showMessage(msg);
                }
            });
            return;
        }
        if (mToast == null) mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        else mToast.setText(msg);
        mToast.show();
    }
}
