/*
 * Builds each row holder from the layout that getLayout gives for its view type and sets its click
 * listeners once, when the holder is created. onBindViewHolder then hands each position's item to
 * bind. Subclasses override onItemClick or onItemLongClick to act before or instead of the
 * listeners held by RecyclerAdapter, and they chain their bindings through Row's setters, each of
 * which returns the same Row.
 */
package com.sz.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.adapter.RecyclerAdapter;

import java.nio.charset.Charset;

/**
 * RecyclerAdapter whose rows are inflated from a layout per view type and bound in bind(); a row's
 * click and long click go through onItemClick/onItemLongClick to the item listeners.
 */
public abstract class RowAdapter<T> extends RecyclerAdapter<T, RowAdapter.Row> {

    protected abstract int getLayout(int viewType);

    protected abstract void bind(Row row, T item, int position);

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        final Row row = new Row(LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false));
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, since the holder is reused for
                // other items after it is created.
                onItemClick(v, row.getLayoutPosition());
            }
        });
        row.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onItemLongClick(v, row.getLayoutPosition());
            }
        });
        return row;
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        // Subclasses that add header or footer positions override this, so getItem is asked only
        // about real items.
        bind(row, getItem(position), position);
    }

    protected void onItemClick(View v, int position) {
        if (mItemClickListener != null) mItemClickListener.onItemClick(v, position);
    }

    protected boolean onItemLongClick(View v, int position) {
        // A long click counts as handled only when a listener exists and that listener returns
        // true.
        return mItemLongClickListener != null && mItemLongClickListener.onItemLongClick(v, position);
    }

    /** Text the server sends Base64-encoded. */
    static String decode(String s) {
        // Null and empty strings pass through unchanged. Other text is decoded with Base64.DEFAULT
        // and read as UTF-8; malformed Base64 makes Base64.decode throw IllegalArgumentException.
        return TextUtils.isEmpty(s) ? s : new String(Base64.decode(s, Base64.DEFAULT), Charset.forName("UTF-8"));
    }

    /** A row's views, looked up once by id. */
    public static class Row extends RecyclerView.ViewHolder {
        /**
         * Caches views by id for the holder's life, so each findViewById runs once for each row.
         * An id not found is stored as null, so it is looked up again on the next call.
         */
        private final SparseArray<View> mViews = new SparseArray<>();

        public Row(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V get(int id) {
            View v = mViews.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                mViews.put(id, v);
            }
            // The cast is unchecked: asking for the wrong view class fails with ClassCastException
            // where the caller assigns the result.
            return (V) v;
        }

        /** Sets the text; a view with no text is hidden. */
        public Row text(int id, CharSequence s) {
            TextView tv = get(id);
            tv.setText(s);
            // GONE rather than INVISIBLE, so an empty line takes no space; passing null is how the
            // binders hide a line.
            tv.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Row image(int id, String url) {
            // Images are loaded by ImageLoad; head uses ImageLoad.headDisplayImage instead, as
            // PrivateMsgAdapter does for user headers.
            ImageLoad.displayImage(url, this.<ImageView>get(id));
            return this;
        }

        public Row head(int id, String url) {
            ImageLoad.headDisplayImage(url, this.<ImageView>get(id));
            return this;
        }

        public Row check(int id, boolean checked) {
            this.<CompoundButton>get(id).setChecked(checked);
            return this;
        }

        public Row show(int id, boolean visible) {
            get(id).setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }
    }
}
