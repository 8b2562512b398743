/*
 * Wraps the caller's topic list in a list-style adapter. The row drawing comes from
 * CommunityTopicAdapter's static bindTopic, so topics look the same in both lists.
 */
package com.sz.order.adapter;

import android.content.Context;

import com.sz.order.R;
import com.sz.order.bean.MyTopicBean;

import java.util.List;

/** Topic rows over the caller's list; with showTitle(true) the first row carries the section title. */
public class CommunityAdapter extends ListRowAdapter<MyTopicBean> {
    private boolean mShowTitle;

    public CommunityAdapter(List<MyTopicBean> list, Context context) {
        super(context, list);
    }

    public void showTitle(boolean showTitle) {
        mShowTitle = showTitle;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_topic;
    }

    @Override
    protected void bind(RowAdapter.Row row, MyTopicBean item, int position) {
        // Only position 0 gets the title; every other row gets null, so a recycled first row does
        // not carry its title elsewhere.
        row.text(R.id.tv_section, mShowTitle && position == 0 ? mContext.getString(R.string.ad_new_topic) : null);
        CommunityTopicAdapter.bindTopic(row, item);
    }
}
