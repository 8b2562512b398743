/*
 * Adds the same fixed space under each item of a RecyclerView, including the last one.
 */
package com.sz.order.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Space below every item of a vertical list. */
public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public RecyclerItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set; the other sides keep the values already in outRect.
        outRect.bottom = mSpace;
    }
}
