package com.sz.order.common;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * The object pages reach as "aiyabridge"; screens override the calls they handle.
 */
public class JSInterface {

    public JSInterface(Context context) {
    }

    @JavascriptInterface
    public void showShareBtn(String url, String content) {
    }
}
