/*
 * Base64-encodes a string's UTF-8 bytes on a single line, with no wrapping.
 */
package com.sz.order.common.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Util {
    public static String encodeToString(String s) {
        return Base64.encodeToString(s.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
