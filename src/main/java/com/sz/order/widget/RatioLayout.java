/*
 * Forces its height to width divided by the ratio, ignoring the height it is offered, with a
 * default ratio of 2.
 */
package com.sz.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** FrameLayout whose height follows its width: height = width / ratio. */
public class RatioLayout extends FrameLayout {
    private float mRatio = 2f;

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        // Asks for a new layout so the changed ratio takes effect on the next measure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A width of 720 with a ratio of 2 gives an exact height of 360; a width spec of size 0
        // gives a height of 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width / mRatio), MeasureSpec.EXACTLY));
    }
}
