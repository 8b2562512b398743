package com.sz.order.widget.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** Vertical list for a RecyclerView inside a ScrollView: it sizes itself to all its items and leaves scrolling to the parent. */
public class NestLinearLayoutManager extends LinearLayoutManager {

    public NestLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
