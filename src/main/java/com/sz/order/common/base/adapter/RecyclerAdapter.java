/*
 * Gives RecyclerView adapters a private list and two click-listener slots that subclasses fire
 * from their view holders. Every change method edits the list and then calls notifyDataSetChanged,
 * which redraws all rows rather than animating single changes.
 */
package com.sz.order.common.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of T. Subclasses bind rows and report clicks through
 * mItemClickListener / mItemLongClickListener.
 */
public abstract class RecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    /**
     * Only the listener fields are protected; subclasses reach the items through getItem and
     * getList.
     */
    private final List<T> mList = new ArrayList<>();
    protected OnItemClickListener mItemClickListener;
    protected OnItemLongClickListener mItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside 0 to getItemCount() - 1.
     */
    public T getItem(int position) {
        return mList.get(position);
    }

    /** The adapter's own list: callers may change it and then notify. */
    public List<T> getList() {
        return mList;
    }

    public void add(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<? extends T> items) {
        // Accepts a list of any subtype of T; a null list throws NullPointerException.
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // Removes the first element equal to the item by equals(). If there is none, the list is
        // unchanged but the adapter is still notified.
        mList.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }
}
