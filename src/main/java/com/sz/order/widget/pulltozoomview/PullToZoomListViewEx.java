/*
 * Adds an empty FrameLayout as the list's first header; setHeaderLayoutParams gives it a resting
 * height and must be called with a positive height before any stretching happens. While the first
 * row shows and the header is not scrolled off, a downward drag grows the header's height, upward
 * drags shrink it back, and release animates it to the resting height; other touches go to the
 * normal list scrolling.
 */
package com.sz.order.widget.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/** ListView with a header that stretches while the list is pulled down at its top and springs back on release. */
public class PullToZoomListViewEx extends ListView {
    private final FrameLayout mHeader;
    /**
     * Resting height of the header; 0 until setHeaderLayoutParams, which leaves the effect off.
     */
    private int mHeaderHeight;
    private float mLastY;

    public PullToZoomListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new FrameLayout(context);
        addHeaderView(mHeader);
    }

    public void setHeaderLayoutParams(AbsListView.LayoutParams params) {
        mHeaderHeight = params.height;
        mHeader.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (lp != null && mHeaderHeight > 0 && getFirstVisiblePosition() == 0 && mHeader.getTop() >= 0
                        && (dy > 0 || lp.height > mHeaderHeight)) {
                    // The height grows by half the finger travel and never drops below the rest
                    // height.
                    lp.height = Math.max(mHeaderHeight, lp.height + (int) (dy / 2));
                    // Carries the part of dy that the halving dropped into the next move: dy = 5
                    // adds 2 px, using 4, and the leftover 1 is added to the next dy.
                    mLastY -= dy % 2;
                    mHeader.setLayoutParams(lp);
                    // Consumed, so the list does not also scroll.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (lp != null && lp.height > mHeaderHeight) {
                    // Springs back over 200 ms, writing into the same layout params on each frame.
                    ValueAnimator anim = ValueAnimator.ofInt(lp.height, mHeaderHeight).setDuration(200);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            lp.height = (Integer) animation.getAnimatedValue();
                            mHeader.setLayoutParams(lp);
                        }
                    });
                    anim.start();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
