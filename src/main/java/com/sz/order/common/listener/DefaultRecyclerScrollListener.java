/*
 * Remembers the direction of the last non-zero vertical scroll step. When scrolling stops after
 * moving down with no room left below, it fires the abstract onLoadMore.
 */
package com.sz.order.common.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/** Calls onLoadMore when a scroll down ends at the bottom of the list. */
public abstract class DefaultRecyclerScrollListener extends RecyclerView.OnScrollListener {
    private int mDy;

    public DefaultRecyclerScrollListener(Context context) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Zero steps are skipped so that a final still frame keeps the last real direction.
        if (dy != 0) mDy = dy;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && mDy > 0 && !recyclerView.canScrollVertically(1)) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
