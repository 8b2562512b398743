/*
 * Pulling down at the top grows the header's visible height by the drag distance divided by 1.8.
 * Releasing with the header taller than its full height sets mRefreshing and calls onRefresh.
 * resetHeaderHeight then animates the header to full height or to zero with a Scroller, whose
 * steps computeScroll applies. A tap on the footer, or a release above the press point with the
 * last row visible, calls startLoadMore. mRefreshing and mLoading block repeat calls until
 * stopRefresh or stopLoadMore clears them.
 */
package com.sz.order.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with pull-down-to-refresh (XListViewHeader) and a load-more footer, which loads when it
 * is tapped or when the list is pushed up past its end. Results come back through stopRefresh and
 * stopLoadMore.
 */
public class XListView extends ListView {
    /** How long the header takes to slide back, in ms. */
    protected int SCROLL_DURATION = 400;
    /**
     * A 90 px finger drag opens the header by 50 px.
     */
    private static final float OFFSET_RATIO = 1.8f;

    private final Scroller mScroller;
    private final XListViewHeader mHeader;
    private final TextView mFooter;
    private int mHeaderHeight;
    private float mLastY = -1;
    private float mDownY;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mLoadEnable = true;
    private IXListViewListener mListener;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mHeader = new XListViewHeader(context);
        View content = mHeader.getChildAt(0);
        content.measure(0, 0);
        // Measuring the child with unspecified specs gives its natural height, even though the
        // header's visible height starts at zero.
        mHeaderHeight = content.getMeasuredHeight();
        // Added as not selectable, so the header takes no item clicks.
        addHeaderView(mHeader, null, false);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        // The footer's vertical padding is a third of the header height.
        int pad = mHeaderHeight / 3;
        mFooter.setPadding(0, pad, 0, pad);
        mFooter.setText("点击加载更多");
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooter, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mLoadEnable = enable;
        // Hiding the footer is not enough on its own; startLoadMore also checks mLoadEnable, so a
        // push at the end does not load either.
        mFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    /** Height of the header while it shows the refresh animation. */
    public int getHeaderViewHeight() {
        return mHeaderHeight;
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeader.setState(XListViewHeader.STATE_NORMAL);
            // With mRefreshing already false, the header is animated closed to zero.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            // Restores the footer's idle text.
            mFooter.setText("点击加载更多");
        }
    }

    private void startLoadMore() {
        // Ignored while loading is disabled, already running, or has no listener to call.
        if (!mLoadEnable || mLoading || mListener == null) return;
        mLoading = true;
        mFooter.setText("正在加载...");
        mListener.onLoadMore();
    }

    private void resetHeaderHeight() {
        int height = mHeader.getVisiableHeight();
        int target = mRefreshing ? mHeaderHeight : 0;
        // Nothing is animated when the header is already closed, or while refreshing at or below
        // full height. For example, refreshing with height 150 and full height 100 scrolls from
        // 150 by -50.
        if (height == 0 || (mRefreshing && height <= mHeaderHeight)) return;
        // The Scroller only computes positions; computeScroll applies them to the header frame by
        // frame.
        mScroller.startScroll(0, height, 0, target - height, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mHeader.setVisiableHeight(mScroller.getCurrY());
            // Keeps requesting frames until computeScrollOffset reports that the animation has
            // ended.
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 marks no gesture in progress, so a move that arrives without a DOWN seen here still
        // starts from its own position.
        if (mLastY == -1) mLastY = mDownY = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeader.getVisiableHeight();
                // The header is resized only with the first row showing, the header not scrolled
                // off, and either the header already open or the finger moving down.
                if (getFirstVisiblePosition() == 0 && (height > 0 || dy > 0) && mHeader.getTop() >= 0) {
                    mHeader.setVisiableHeight((int) (height + dy / OFFSET_RATIO));
                    if (!mRefreshing) {
                        mHeader.setState(mHeader.getVisiableHeight() > mHeaderHeight
                                ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    }
                    // Pins the list at its top while the header grows; returning true keeps
                    // ListView from scrolling on this move.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only when the header was pulled past its full height and
                    // none is running.
                    if (!mRefreshing && mHeader.getVisiableHeight() > mHeaderHeight && mListener != null) {
                        mRefreshing = true;
                        mHeader.setState(XListViewHeader.STATE_REFRESHING);
                        mListener.onRefresh();
                    }
                    // Snaps back to full height while refreshing, otherwise closes the header.
                    resetHeaderHeight();
                }
                // A smaller raw y than at press means the finger moved up; with the last position
                // visible, more is loaded.
                if (ev.getRawY() < mDownY && getLastVisiblePosition() == getCount() - 1) startLoadMore();
                break;
        }
        // Down and up events also reach ListView, so item taps and flings still work.
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
