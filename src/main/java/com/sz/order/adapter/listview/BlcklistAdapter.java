/*
 * Shows users grouped under letter headers, where a row shows its letter only when it differs from
 * the previous row's letter, so the list must be sorted by sort letter for each letter to appear
 * once. Taps on a row's check box go to an optional listener with the row position and the box's
 * new state. getPositionForSection gives the first row of a letter for jumping to it.
 */
package com.sz.order.adapter.listview;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.sz.order.R;
import com.sz.order.adapter.ListRowAdapter;
import com.sz.order.adapter.RowAdapter;
import com.sz.order.bean.BlacklistBean;

import java.util.List;

/**
 * Users sorted by the first letter of their nick, each letter titling its first row; the box tells
 * whether the user is blacklisted and reports its changes.
 */
public class BlcklistAdapter extends ListRowAdapter<BlacklistBean.BlackBean> {
    public interface OnCkeckChangeListener {
        void onCheckedChanged(int position, boolean isCheck);
    }

    private OnCkeckChangeListener mListener;

    public BlcklistAdapter(Context context, List<BlacklistBean.BlackBean> list) {
        super(context, list);
    }

    public void setOnCkeckChangeListener(OnCkeckChangeListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the list reference itself rather than copying into the old one.
     */
    public void updateListView(List<BlacklistBean.BlackBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /** The first row under the letter, or -1. */
    public int getPositionForSection(char section) {
        // Scans from the top and returns the first match; in a sorted list that is the row
        // carrying the letter header.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getSortLetters().charAt(0) == section) return i;
        }
        return -1;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_blacklist;
    }

    @Override
    protected void bind(RowAdapter.Row row, BlacklistBean.BlackBean item, final int position) {
        String letter = item.getSortLetters();
        // Row 0 always shows its letter, and other rows compare with the row above; for letters A,
        // A, B, headers appear on rows 0 and 2 only.
        row.text(R.id.tv_section, position == 0 || !letter.equals(getItem(position - 1).getSortLetters()) ? letter : null)
                .head(R.id.iv_img, item.getFaceurl()).text(R.id.tv_title, item.getNick()).check(R.id.cb_check, item.getIsblack() == 1);
        // A click listener rather than a change listener, so the check set during bind does not
        // fire the callback; only user taps do.
        row.get(R.id.cb_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is read after the tap has toggled it, so isCheck is the new state.
                if (mListener != null) mListener.onCheckedChanged(position, ((CheckBox) v).isChecked());
            }
        });
    }
}
