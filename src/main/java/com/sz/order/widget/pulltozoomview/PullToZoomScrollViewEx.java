/*
 * Treats the first view inside the scroll content as the header: while scrolled to the top, a
 * downward drag raises the header's height by half the finger travel, upward drags lower it back,
 * and release animates it to its resting height over 200 ms. setHeaderHeight applies each new
 * height and scales the header's first child by the same ratio, so its picture grows with it.
 * setHeaderLayoutParams must be called with a positive height before anything stretches, and the
 * content must be a ViewGroup holding the header.
 */
package com.sz.order.widget.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView whose header (the first view of its content) grows while it is pulled down at its
 * top, zooming the header's picture, and springs back on release.
 */
public class PullToZoomScrollViewEx extends ScrollView {
    /**
     * Resting header height and the base of the zoom ratio; 0 leaves the effect off.
     */
    private int mHeaderHeight;
    private float mLastY;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        mHeaderHeight = params.height;
        header().setLayoutParams(params);
    }

    private View header() {
        return ((ViewGroup) getChildAt(0)).getChildAt(0);
    }

    private void setHeaderHeight(int height) {
        View header = header();
        header.getLayoutParams().height = height;
        header.requestLayout();
        if (header instanceof ViewGroup && ((ViewGroup) header).getChildCount() > 0) {
            View zoom = ((ViewGroup) header).getChildAt(0);
            // Ratio to the rest height: a 600 px header pulled to 750 px scales its child by 1.25.
            float scale = (float) height / mHeaderHeight;
            // Pivot at the top so the child grows downward from the header's top edge; X keeps its
            // default pivot, so it widens about its centre.
            zoom.setPivotY(0);
            zoom.setScaleX(scale);
            zoom.setScaleY(scale);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records the down position here too, since the down event reaches onTouchEvent only when
        // no child takes it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mLastY = ev.getY();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Current header height, read once for the switch; with the effect off it stays 0, so the
        // release branch never fires.
        int height = mHeaderHeight > 0 ? header().getLayoutParams().height : 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // Only at the very top of the scroll; pulling down stretches, and moving up
                // applies while the header is taller than its rest.
                if (mHeaderHeight > 0 && getScrollY() == 0 && (dy > 0 || height > mHeaderHeight)) {
                    // Never below the rest height; the half from dy / 2 is truncated on each move.
                    setHeaderHeight(Math.max(mHeaderHeight, (int) (height + dy / 2)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (height > mHeaderHeight) {
                    ValueAnimator anim = ValueAnimator.ofInt(height, mHeaderHeight).setDuration(200);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setHeaderHeight((Integer) animation.getAnimatedValue());
                        }
                    });
                    anim.start();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
