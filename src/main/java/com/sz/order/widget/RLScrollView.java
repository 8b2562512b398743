package com.sz.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scrolling and can hand a drag past its top (canDown false) or past
 * its bottom (canUp false) to its parent, e.g. to turn the page of a VerticalPager.
 */
public class RLScrollView extends ScrollView {
    private boolean mCanUp = true;
    private boolean mCanDown = true;
    private boolean mAdjust = true;
    private float mLastY;
    private OnScrollChangedListener mListener;

    public RLScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanUp(boolean canUp) {
        mCanUp = canUp;
    }

    public void setCanDown(boolean canDown) {
        mCanDown = canDown;
    }

    public void setAdjust(boolean adjust) {
        mAdjust = adjust;
    }

    /** Whether a relayout of the content should bring the view back to its top. */
    public boolean shouldAdjust() {
        return mAdjust;
    }

    public void setOnScrollListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mLastY = ev.getY();
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() != null) {
            float dy = ev.getY() - mLastY;
            if ((dy > 0 && !mCanDown && !canScrollVertically(-1)) || (dy < 0 && !mCanUp && !canScrollVertically(1))) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) mListener.onScrollChanged(l, t, oldl, oldt);
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
