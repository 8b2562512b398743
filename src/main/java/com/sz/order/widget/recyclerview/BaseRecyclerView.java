/*
 * Subclass of RecyclerView that adds no behaviour and only passes the XML inflation constructor
 * through.
 */
package com.sz.order.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class BaseRecyclerView extends RecyclerView {

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
