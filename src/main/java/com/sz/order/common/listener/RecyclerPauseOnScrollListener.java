/*
 * Works from two RecyclerView callbacks. onScrolled records the last direction and tracks the
 * back-top threshold; onScrollStateChanged uses that direction when scrolling stops and switches
 * the image loader. The two callbacks share only mDy, and mBackTopShown is kept inside onScrolled.
 * Each callback is passed to mExternal after this class has done its own work.
 */
package com.sz.order.common.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses image loading while the list is dragged (pauseOnScroll) or flung (pauseOnFling). When a
 * scroll ends at the bottom it calls onLoadMore, at the top onTopLoadMore. With a backTopCount,
 * onShowBackTop / onHideBackTop tell when the first visible row passes that index. Scroll calls
 * are passed on to an optional second listener.
 */
public abstract class RecyclerPauseOnScrollListener extends RecyclerView.OnScrollListener {
    private final ImageLoader mImageLoader;
    private final boolean mPauseOnScroll, mPauseOnFling;
    private final LinearLayoutManager mManager;
    private final RecyclerView.OnScrollListener mExternal;
    private final int mBackTopCount;
    /**
     * The last state reported to onShowBackTop/onHideBackTop; it starts false, so the first scroll
     * past the index fires onShowBackTop once.
     */
    private boolean mBackTopShown;
    /**
     * The last non-zero dy: positive means the last movement was downward, negative upward, and 0
     * means no scroll yet.
     */
    private int mDy;

    public RecyclerPauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
                                         LinearLayoutManager manager) {
        this(imageLoader, pauseOnScroll, pauseOnFling, manager, null, 0);
    }

    public RecyclerPauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
                                         LinearLayoutManager manager, RecyclerView.OnScrollListener external) {
        this(imageLoader, pauseOnScroll, pauseOnFling, manager, external, 0);
    }

    public RecyclerPauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
                                         LinearLayoutManager manager, int backTopCount) {
        this(imageLoader, pauseOnScroll, pauseOnFling, manager, null, backTopCount);
    }

    /**
     * Every public constructor ends here; a backTopCount of 0 turns off the back-top tracking and
     * a null external turns off forwarding.
     */
    private RecyclerPauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
                                          LinearLayoutManager manager, RecyclerView.OnScrollListener external,
                                          int backTopCount) {
        mImageLoader = imageLoader;
        mPauseOnScroll = pauseOnScroll;
        mPauseOnFling = pauseOnFling;
        mManager = manager;
        mExternal = external;
        mBackTopCount = backTopCount;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Image loading resumes on each idle state, whatever the pause flags are.
                mImageLoader.resume();
                // mDy = 12 with no room below calls onLoadMore; mDy = -12 with no room above calls
                // onTopLoadMore. With mDy = 0 neither fires.
                if (mDy > 0 && !recyclerView.canScrollVertically(1)) onLoadMore();
                else if (mDy < 0 && !recyclerView.canScrollVertically(-1)) onTopLoadMore();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (mPauseOnScroll) mImageLoader.pause();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (mPauseOnFling) mImageLoader.pause();
                break;
        }
        if (mExternal != null) mExternal.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy != 0) mDy = dy;
        if (mBackTopCount > 0) {
            // With backTopCount 10, a first visible row at index 10 or later shows the button and
            // 9 or less hides it; an empty list gives -1, which hides it.
            boolean show = mManager.findFirstVisibleItemPosition() >= mBackTopCount;
            // Only changes are reported, so each crossing fires once rather than on every scroll
            // step.
            if (show != mBackTopShown) {
                mBackTopShown = show;
                if (show) onShowBackTop();
                else onHideBackTop();
            }
        }
        if (mExternal != null) mExternal.onScrolled(recyclerView, dx, dy);
    }

    public abstract void onLoadMore();

    public abstract void onTopLoadMore();

    public void onShowBackTop() {
    }

    public void onHideBackTop() {
    }
}
