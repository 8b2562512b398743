package com.sz.order.common.util;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonViewUtils {
    /** Adds a centred "show the rest" row to a list layout; a tap runs listener. */
    public static void addHideItemView(LinearLayout layout, String text, View.OnClickListener listener) {
        TextView tv = new TextView(layout.getContext());
        int pad = DensityUtils.dip2px(layout.getContext(), 10);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setOnClickListener(listener);
        layout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
