package com.sz.order.common.util;

import android.net.Uri;

import java.io.File;

public class UriUtils {
    /** A URI as it is, an absolute path as a file URI, anything else as an asset URI. */
    public static Uri parse(String s) {
        if (s.contains("://")) return Uri.parse(s);
        return s.startsWith("/") ? Uri.fromFile(new File(s)) : Uri.parse("asset:///" + s);
    }
}
