/*
 * Turns each view the adapter returns into a child and lays the children out row by row as four
 * equal square cells, with a fixed gap between cells. setAdapter must run before notifyChanged,
 * which reads mAdapter; notifyChanged throws away the old children and asks for fresh views,
 * passing no view for reuse. onMeasure and onLayout share cellSize, so the height reserved matches
 * the cells actually placed.
 */
package com.sz.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Adapter;

/** Lays the views of an adapter out as square cells, four to a row. */
public class SquareGridLayout extends ViewGroup {
    private static final int COLUMNS = 4;
    private final int mSpace;
    private Adapter mAdapter;

    public SquareGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gap of four density-independent pixels; at density 3 it is 12 px.
        mSpace = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        notifyChanged();
    }

    /** Rebuilds the cells from the adapter after its data changed. */
    public void notifyChanged() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            addView(mAdapter.getView(i, null, this));
        }
    }

    /**
     * Width left after padding and the three gaps, split four ways: with width 1080, no padding
     * and a 12 px gap this is (1080 - 36) / 4 = 261.
     */
    private int cellSize(int width) {
        return (width - getPaddingLeft() - getPaddingRight() - mSpace * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(spec, spec);
        // Rows rounded up: five children need two rows; with no children the height is only the
        // padding, and the max keeps the row gaps from going negative.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        setMeasuredDimension(width, getPaddingTop() + getPaddingBottom() + rows * cell + Math.max(0, rows - 1) * mSpace);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int x = getPaddingLeft() + (i % COLUMNS) * (cell + mSpace);
            int y = getPaddingTop() + (i / COLUMNS) * (cell + mSpace);
            getChildAt(i).layout(x, y, x + cell, y + cell);
        }
    }
}
