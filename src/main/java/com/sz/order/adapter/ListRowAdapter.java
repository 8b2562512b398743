/*
 * Adapts a List to BaseAdapter. Counts and items are read straight from the list and ids are
 * positions. getView inflates a RowAdapter.Row once for each new view and keeps it in the view's
 * tag, so ListView and GridView adapters share bind code with the RecyclerView adapters.
 */
package com.sz.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView adapter over the caller's own list (changes to it show after
 * notifyDataSetChanged), with rows bound like RowAdapter's.
 */
public abstract class ListRowAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected List<T> mList;

    protected ListRowAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    protected abstract int getLayout(int viewType);

    protected abstract void bind(RowAdapter.Row row, T item, int position);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowAdapter.Row row;
        // A recycled convertView already carries its Row in its tag, so inflation and view lookups
        // are not repeated. Because getViewTypeCount is not overridden, any recycled view may come
        // back, which assumes one layout for each adapter.
        if (convertView == null) {
            row = new RowAdapter.Row(LayoutInflater.from(mContext).inflate(getLayout(getItemViewType(position)), parent, false));
            row.itemView.setTag(row);
        } else {
            row = (RowAdapter.Row) convertView.getTag();
        }
        bind(row, getItem(position), position);
        return row.itemView;
    }
}
