/*
 * Turns server text into numbers, dates and fixed-decimal strings, and tests whether a response's
 * result list has rows. Each parser catches its own failures, so callers get a fallback value
 * instead of an exception.
 */
package com.sz.order.common.util;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Conversions of server values. Text that does not parse gives 0 (numbers) or null (dates).
 */
public class DataUtils {
    /**
     * Tried in this order, longest first. SimpleDateFormat.parse reads only a leading match, so
     * "yyyy-MM-dd" alone would accept a full timestamp but drop its time.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** True when bean is a JsonBean whose result list (a ListBean) has items. */
    public static boolean listBeanIsNotEmpty(Object bean) {
        Object r = bean instanceof JsonBean ? ((JsonBean<?>) bean).getResult() : null;
        List<?> list = r instanceof ListBean ? ((ListBean<?>) r).getList() : null;
        return list != null && !list.isEmpty();
    }

    public static boolean listBeanIsEmpty(Object bean) {
        return !listBeanIsNotEmpty(bean);
    }

    public static int str2Integer(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            // Catching RuntimeException also covers a null s; decimal text like "12.7" falls back
            // through str2Float and truncates to 12.
            return (int) str2Float(s);
        }
    }

    public static long str2Long(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static float str2Float(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static Date str2Date(String s) {
        if (s == null) return null;
        for (String p : DATE_PATTERNS) {
            try {
                return new SimpleDateFormat(p, Locale.CHINA).parse(s.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    public static String oneDiget(double v) {
        // Locale.US keeps a dot as the decimal separator; 2 gives "2.0".
        return String.format(Locale.US, "%.1f", v);
    }

    public static String twoDiget(double v) {
        // For example, 2.5 gives "2.50".
        return String.format(Locale.US, "%.2f", v);
    }
}
