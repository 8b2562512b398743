/*
 * Draws the scroll content as usual, then draws one more copy of a direct content child tagged
 * "sticky" pinned at the visible top, over the content. When several tagged children have scrolled
 * above the top, the last one in child order is drawn.
 */
package com.sz.order.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/** ScrollView that keeps a content child tagged "sticky" drawn at its top once scrolled past it. */
public class StickyScrollView extends ScrollView {

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) return;
        ViewGroup content = (ViewGroup) getChildAt(0);
        View sticky = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // A child's top is relative to the content, so it is compared with how far this view
            // has scrolled.
            if ("sticky".equals(child.getTag()) && child.getTop() < getScrollY()) sticky = child;
        }
        if (sticky == null) return;
        canvas.save();
        // The canvas here is still offset by the scroll, so adding getScrollY puts the copy at the
        // visible top edge.
        canvas.translate(content.getLeft() + sticky.getLeft(), getScrollY());
        sticky.draw(canvas);
        canvas.restore();
    }
}
