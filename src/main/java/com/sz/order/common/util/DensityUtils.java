/*
 * Converts between density-independent units and pixels using the resources' display metrics, and
 * maps the screen's dpi to a density bucket name.
 */
package com.sz.order.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {
    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 7 dp at
     * density 1.5 is 10.5, plus 0.5 gives 11.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // Uses scaledDensity, which includes the user's font-size setting, so the same number of
        // sp can give more pixels than dp.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** The screen's density bucket, so the server can pick an ad image of the right size. */
    public static String getPlatform(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Each threshold is an upper bound, so a dpi between two buckets goes to the larger one:
        // 280 dpi is above HIGH (240) and at most XHIGH (320), giving "xhdpi".
        return dpi <= DisplayMetrics.DENSITY_LOW ? "ldpi" : dpi <= DisplayMetrics.DENSITY_MEDIUM ? "mdpi"
                : dpi <= DisplayMetrics.DENSITY_HIGH ? "hdpi" : dpi <= DisplayMetrics.DENSITY_XHIGH ? "xhdpi"
                : dpi <= DisplayMetrics.DENSITY_XXHIGH ? "xxhdpi" : "xxxhdpi";
    }
}
