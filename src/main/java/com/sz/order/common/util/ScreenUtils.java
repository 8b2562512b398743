/*
 * Reads the screen size in pixels from the display metrics, and hides the keyboard for whichever
 * view has focus.
 */
package com.sz.order.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void closeSoftKeyboard(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException. With no focused
        // view, nothing is hidden.
        View v = ((Activity) context).getCurrentFocus();
        if (v != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
