/*
 * Static helpers that show or hide the soft keyboard through the InputMethodManager of the view's
 * context. Opening focuses the field first; closing passes the view's window token, so it acts on
 * the window the view is attached to.
 */
package com.sz.order.widget.keyboard.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Utils {

    public static void openSoftKeyboard(EditText et) {
        et.requestFocus();
        imm(et).showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeSoftKeyboard(View view) {
        imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
