/*
 * Binds topics with the same item_topic layout as CommunityAdapter, but always with a null section
 * title.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.MyTopicBean;
import com.sz.order.common.util.DateUtils;

import org.androidannotations.annotations.EBean;

@EBean
public class CommunityTopicAdapter extends RowAdapter<MyTopicBean> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_topic;
    }

    @Override
    protected void bind(Row row, MyTopicBean item, int position) {
        // The section slot is set to null on each bind because the shared layout contains it.
        row.text(R.id.tv_section, null);
        bindTopic(row, item);
    }

    /**
     * Shared with CommunityAdapter; the date line joins the period string and the read and
     * feedback counts with two spaces.
     */
    static void bindTopic(Row row, MyTopicBean item) {
        row.image(R.id.iv_img, item.getUrl()).text(R.id.tv_title, item.getNick()).text(R.id.tv_content, item.getTp())
                .text(R.id.tv_date, DateUtils.getPeriodStr(item.getCt(), false) + "  "
                        + row.itemView.getContext().getString(R.string.ad_topic_count, item.getRead(), item.getFbk()));
    }
}
