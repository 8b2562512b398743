package com.sz.order.common.util;

import com.sz.order.bean.interfac.IFormatDate;
import com.sz.order.bean.interfac.ISortTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates travel as "yyyy-MM-dd HH:mm:ss" (also read: "yyyy-MM-dd HH:mm", "yyyy-MM-dd").
 */
public class DateUtils {
    /** A chat row shows its time when at least this long has passed since the last time shown. */
    private static final long SHOW_DATE_INTERVAL = 5 * 60 * 1000;
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static String format(String pattern, Date d) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }

    private static Calendar calendar(String date) {
        Date d = DataUtils.str2Date(date);
        Calendar c = Calendar.getInstance();
        if (d != null) c.setTime(d);
        return c;
    }

    private static long time(String date) {
        Date d = DataUtils.str2Date(date);
        return d == null ? 0 : d.getTime();
    }

    /** The date re-written in pattern; text that is no date comes back as it is. */
    public static String getDateFromString(String date, String pattern) {
        Date d = DataUtils.str2Date(date);
        return d == null ? date : format(pattern, d);
    }

    public static String getYMDDateString(String date) {
        return getDateFromString(date, "yyyy-MM-dd");
    }

    public static String getYMDHMSDateString(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", new Date(millis));
    }

    public static String getDateNow() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    public static String getToday() {
        return format("yyyy-MM-dd", new Date());
    }

    public static String getUploadTopicPicTime() {
        return format("yyyyMMddHHmmssSSS", new Date());
    }

    public static int getHour(String date) {
        return calendar(date).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(String date) {
        return calendar(date).get(Calendar.MINUTE);
    }

    public static String getWeek(String date) {
        return WEEK[calendar(date).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * chat: "HH:mm" today, "昨天 HH:mm", "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm".
     * Otherwise relative: 刚刚, N分钟前, N小时前, N天前 (under a week), else "yyyy-MM-dd".
     */
    public static String getPeriodStr(String date, boolean chat) {
        Date d = DataUtils.str2Date(date);
        if (d == null) return date == null ? "" : date;
        Calendar day = Calendar.getInstance();
        int year = day.get(Calendar.YEAR);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long t = d.getTime(), today = day.getTimeInMillis();
        if (chat) {
            if (t >= today) return format("HH:mm", d);
            if (t >= today - 24 * 3600 * 1000L) return "昨天 " + format("HH:mm", d);
            day.setTime(d);
            return format(day.get(Calendar.YEAR) == year ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", d);
        }
        long min = (System.currentTimeMillis() - t) / 60000;
        if (min < 1) return "刚刚";
        if (min < 60) return min + "分钟前";
        if (min < 24 * 60) return min / 60 + "小时前";
        if (min < 7 * 24 * 60) return min / (24 * 60) + "天前";
        return format("yyyy-MM-dd", d);
    }

    public static String millisecondCovertMMss(int millis) {
        int s = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static String secondsToHM(int seconds) {
        int h = seconds / 3600, m = Math.max(seconds % 3600 / 60, h == 0 ? 1 : 0);
        return (h > 0 ? h + "小时" : "") + (m > 0 ? m + "分钟" : "");
    }

    public static void sortByTime(List<? extends ISortTime> list) {
        Collections.sort(list, new Comparator<ISortTime>() {
            @Override
            public int compare(ISortTime a, ISortTime b) {
                long d = time(a.getDate()) - time(b.getDate());
                return d < 0 ? -1 : d > 0 ? 1 : 0;
            }
        });
    }

    /** Marks which rows of a time-sorted list show their time (see SHOW_DATE_INTERVAL). */
    public static void handleTime(List<? extends IFormatDate> list) {
        IFormatDate prev = null;
        for (IFormatDate bean : list) {
            handleTime(prev, bean);
            prev = bean;
        }
    }

    /** lastTime of a row is the last time shown at or before it. */
    public static void handleTime(IFormatDate prev, IFormatDate bean) {
        long t = time(bean.getDate());
        boolean show = prev == null || t - prev.getLastTime() >= SHOW_DATE_INTERVAL;
        bean.setShowDate(show);
        bean.setLastTime(show ? t : prev.getLastTime());
    }
}
