/*
 * Stacks its children as pages each as tall as the pager and moves between them by scrolling the
 * pager itself. A vertical drag past the slop is intercepted from the children; the pages then
 * follow the finger, and on release snapToPage picks the current, next or previous page and the
 * Scroller animates there through computeScroll. mPage records the current page, and onLayout
 * restores its scroll position, so a resize keeps the same page in view.
 */
package com.sz.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/** Its children are full-height pages stacked vertically; a vertical drag turns to the next or previous page. */
public class VerticalPager extends ViewGroup {
    private final Scroller mScroller;
    private final int mTouchSlop;
    private float mDownY, mLastY;
    /**
     * Index of the page the pager rests on or is animating to.
     */
    private int mPage;

    public VerticalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        // Twice the usual slop, so a scrolling child claims a drag before this pager does.
        mTouchSlop = 2 * ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each page gets the pager's width spec and exactly its measured height.
            getChildAt(i).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, i * h, r - l, (i + 1) * h);
        }
        scrollTo(0, mPage * h);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down position, not the last move, so a slow drag still adds up
                // past the slop.
                if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    if (!mScroller.isFinished()) mScroller.abortAnimation();
                    // Restarts from here so the first move that reaches onTouchEvent does not jump
                    // by the whole slop.
                    mLastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) mScroller.abortAnimation();
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The scroll range ends at the top of the last page; with no children max is
                // negative and the clamp pins the scroll at 0.
                int max = (getChildCount() - 1) * getHeight();
                // A finger moving up (y decreasing) scrolls the pages down.
                int y = (int) Math.max(0, Math.min(max, getScrollY() + mLastY - ev.getY()));
                scrollTo(0, y);
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dy = ev.getY() - mDownY;
                int page = mPage;
                // A drag longer than a sixth of the height turns the page, and its sign gives the
                // direction: on a 1200 px pager, lifting after moving 250 px up gives dy = -250 <
                // -200, so the next page if there is one; shorter drags snap back.
                if (dy < -getHeight() / 6 && page < getChildCount() - 1) page++;
                else if (dy > getHeight() / 6 && page > 0) page--;
                snapToPage(page);
                return true;
        }
        return false;
    }

    private void snapToPage(int page) {
        mPage = page;
        int target = page * getHeight();
        // Animates from wherever the drag left the scroll to the page's top over 400 ms;
        // invalidate starts the draw cycle that calls computeScroll.
        mScroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 400);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame advances the Scroller and asks for another draw until it reports finished.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }
}
