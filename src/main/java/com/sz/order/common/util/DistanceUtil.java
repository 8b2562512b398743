package com.sz.order.common.util;

import java.util.Locale;

public class DistanceUtil {
    /**
     * A distance in metres as {text, type}: type 101 unknown, 102 walking (under 1 km), 103 cycling
     * (under 5 km), 104 driving (under 100 km), 105 flying.
     */
    public static String[] getDistanceAndType(String dist) {
        double m;
        try {
            m = Double.parseDouble(dist.trim());
        } catch (RuntimeException e) {
            return new String[]{"未知", "101"};
        }
        String text = m < 1000 ? (int) m + "m" : String.format(Locale.US, "%.1fkm", m / 1000);
        return new String[]{text, m < 1000 ? "102" : m < 5000 ? "103" : m < 100000 ? "104" : "105"};
    }
}
