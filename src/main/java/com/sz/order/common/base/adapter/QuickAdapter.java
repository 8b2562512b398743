/*
 * Adapts a list of items to a ListView or GridView, using one row layout. getView reuses or
 * creates a BaseAdapterHelper for the row and then hands it to the subclass's convert() with the
 * item at that position. Each change method edits the private list and then calls
 * notifyDataSetChanged.
 */
package com.sz.order.common.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView/GridView adapter over a list of T whose rows are inflated from one layout; subclasses
 * fill a row in convert().
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final int mLayoutId;
    /**
     * The adapter keeps its own list, so later changes to a list passed in are not shown until
     * addAll or replaceAll is called.
     */
    private final List<T> mData = new ArrayList<>();

    public QuickAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public QuickAdapter(Context context, int layoutId, List<T> data) {
        this(context, layoutId);
        // A null list starts the adapter empty.
        if (data != null) mData.addAll(data);
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are inserted or removed before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(mContext, convertView, parent, mLayoutId, position);
        convert(helper, getItem(position));
        return helper.getView();
    }

    public void addAll(List<T> items) {
        // A null argument throws NullPointerException from ArrayList.addAll.
        mData.addAll(items);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        mData.clear();
        mData.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
