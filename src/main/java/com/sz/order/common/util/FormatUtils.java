/*
 * Lenient string-to-number parsing and display formatting, where a missing value may arrive as the
 * literal text "null".
 */
package com.sz.order.common.util;

import android.text.TextUtils;

import java.util.Locale;

public class FormatUtils {
    public static boolean isEmpty(String s) {
        // Also treats the literal "null" as empty, besides null and "".
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    public static int intFormat(String s) {
        return DataUtils.str2Integer(s);
    }

    public static double doubleFormat(String s) {
        // A null input throws NullPointerException on trim(), which is a RuntimeException, so it
        // gives 0 like unparseable text.
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static float floatFormat(Object o) {
        return DataUtils.str2Float(String.valueOf(o));
    }

    public static String priceFormat(double price) {
        // Locale.US keeps a dot as the decimal separator: 3.456 gives "3.46".
        return String.format(Locale.US, "%.2f", price);
    }

    /** Server text with &amp;nbsp; entities (escaped or not) as plain spaces. */
    public static String replaceNBSP(String s) {
        return s == null ? "" : s.replace("&amp;nbsp;", " ").replace("&nbsp;", " ");
    }
}
