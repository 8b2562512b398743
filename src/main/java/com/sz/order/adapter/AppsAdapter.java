package com.sz.order.adapter;

import android.view.View;

/** Holds the listener of the right-hand "more" button of the chat keyboard bar. */
public class AppsAdapter {
    public interface OnRightMenuClickListener {
        void onClick(View v);
    }
}
