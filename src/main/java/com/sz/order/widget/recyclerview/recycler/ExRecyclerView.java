/*
 * RecyclerView subclass with nothing of its own beyond the constructor that XML layout inflation
 * calls.
 */
package com.sz.order.widget.recyclerview.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ExRecyclerView extends RecyclerView {

    public ExRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
