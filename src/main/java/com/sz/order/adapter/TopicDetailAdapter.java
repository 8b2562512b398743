/*
 * Lists a topic's posts from a list the caller owns, and hands each row's view and binding to a
 * TopicDetailItem stored in the row view's tag so it can be reused. The topic id and poster id
 * must be set before rows are first created, since each new TopicDetailItem takes them at
 * construction.
 */
package com.sz.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sz.order.bean.TopicDetailBean;
import com.sz.order.widget.TopicDetailItem;

import java.util.List;

/** The replies of a topic over the caller's list, each drawn by a TopicDetailItem. */
public class TopicDetailAdapter extends BaseAdapter {
    /**
     * Public and read on every getView, so a listener assigned later reaches each row the next
     * time it is bound.
     */
    public TopicDetailItem.TopicDetailListener topicListener;
    private final Context mContext;
    private final List<TopicDetailBean.PostBean> mList;
    /**
     * These go only to newly created TopicDetailItems, so recycled rows keep the values they were
     * built with.
     */
    private int mLzId, mTid;

    public TopicDetailAdapter(Context context, List<TopicDetailBean.PostBean> list) {
        mContext = context;
        mList = list;
    }

    public void setLzId(int lzId) {
        mLzId = lzId;
    }

    public void setTid(int tid) {
        mTid = tid;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public TopicDetailBean.PostBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view's tag holds the TopicDetailItem made for it, so that item is reused; the
        // setTag below keeps this true for every view returned.
        TopicDetailItem item = convertView == null ? new TopicDetailItem(mContext, mTid, mLzId) : (TopicDetailItem) convertView.getTag();
        item.setTopicDetailListener(topicListener);
        item.bindData(getItem(position));
        View view = item.getView();
        view.setTag(item);
        return view;
    }
}
