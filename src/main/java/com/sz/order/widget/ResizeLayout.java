package com.sz.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Root of the publish forms; it takes whatever height is left above the soft keyboard. */
public class ResizeLayout extends FrameLayout {

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
