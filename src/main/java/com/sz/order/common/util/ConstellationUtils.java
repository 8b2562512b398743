package com.sz.order.common.util;

import java.util.Calendar;
import java.util.Date;

public class ConstellationUtils {
    private static final String[] NAMES = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    /** The first day of the sign that starts in each month (January: 水瓶座 from the 20th). */
    private static final int[] START = {20, 19, 21, 20, 21, 21, 23, 23, 23, 24, 23, 22};

    /** The star sign of a "yyyy-MM-dd" birthday, "" when it is no date. */
    public static String date2Constellation(String birthday) {
        Date d = DataUtils.str2Date(birthday);
        if (d == null) return "";
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        int m = c.get(Calendar.MONTH);
        return NAMES[c.get(Calendar.DAY_OF_MONTH) < START[m] ? m : (m + 1) % 12];
    }
}
