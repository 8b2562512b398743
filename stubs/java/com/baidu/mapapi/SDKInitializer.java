// Stand-in for Baidu map SDK init: the stand-in map has no key check or native engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
