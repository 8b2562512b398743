/*
 * Adds a fixed right gap to every item and uses the adapter position to leave the last item flush.
 */
package com.sz.order.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Space after every item of a horizontal list but the last. */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public HorizontalItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items, positions 0 to 3 get mSpace on the right and position 4 gets 0.
        outRect.right = parent.getChildAdapterPosition(view) == state.getItemCount() - 1 ? 0 : mSpace;
    }
}
