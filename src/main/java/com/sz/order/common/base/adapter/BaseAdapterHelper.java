/*
 * Serves as the view holder for one QuickAdapter row. It inflates the row once, tags the root view
 * with itself so a recycled row leads back to it, and looks up each child id at most once. The
 * set... methods are shortcuts that fetch a child by id and change it, sending images through
 * ImageLoad.
 */
package com.sz.order.common.base.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.order.cache.ImageLoad;

/**
 * The view holder of a QuickAdapter row: caches the row's child views by id and sets them.
 */
public class BaseAdapterHelper {
    /**
     * Child views are cached by id for the life of the row. A lookup that returns null is stored
     * as null, so a missing id is searched again on every call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it; the list adds the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * A convertView passed in must have been made here, because its tag is cast to
     * BaseAdapterHelper. The position is reset on every bind since a recycled row moves to new
     * items.
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        BaseAdapterHelper helper = convertView == null ? new BaseAdapterHelper(context, parent, layoutId)
                : (BaseAdapterHelper) convertView.getTag();
        helper.mPosition = position;
        return helper;
    }

    View getView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails with ClassCastException where
     * the result is used, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View v = mViews.get(viewId);
        if (v == null) {
            v = mConvertView.findViewById(viewId);
            mViews.put(viewId, v);
        }
        return (T) v;
    }

    public void setText(int viewId, String text) {
        this.<TextView>getView(viewId).setText(text);
    }

    public void setTextDrwable(int viewId, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        this.<TextView>getView(viewId).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /** Adds paint flags (e.g. Paint.STRIKE_THRU_TEXT_FLAG) to a text view. */
    public void setPaintFlag(int viewId, int flag) {
        TextView tv = getView(viewId);
        // Flags are only ever added with OR. A recycled row therefore keeps any flag set for an
        // earlier item until something resets the paint flags.
        tv.setPaintFlags(tv.getPaintFlags() | flag);
    }

    public void setImageResource(int viewId, int resId) {
        this.<ImageView>getView(viewId).setImageResource(resId);
    }

    /** Loads the image with corners rounded by radius px. */
    public void setImageUrl(int viewId, String url, int radius) {
        ImageLoad.displayImageWithCorner(url, this.<ImageView>getView(viewId), radius);
    }

    public void setHeadImageUrl(int viewId, String url) {
        ImageLoad.headDisplayImage(url, this.<ImageView>getView(viewId));
    }

    public void setVisible(int viewId, boolean visible) {
        // GONE removes the view from layout as well, so hiding it frees its space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
