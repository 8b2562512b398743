/*
 * Shows one page of comments, taking its rows from the bean's result list and keeping the whole
 * bean so callers can read the total page count. setCommentListBean swaps both bean and list
 * together; callers notify the view themselves afterwards.
 */
package com.sz.order.adapter.listview;

import android.content.Context;

import com.sz.order.R;
import com.sz.order.adapter.ListRowAdapter;
import com.sz.order.adapter.RowAdapter;
import com.sz.order.bean.CommentListBean;
import com.sz.order.common.util.DateUtils;

/** The comments of a page of comments; the page count comes from the same bean. */
public class CommentListAdapter extends ListRowAdapter<CommentListBean.CommentBean> {
    private CommentListBean mBean;

    public CommentListAdapter(Context context, CommentListBean bean) {
        // The bean and its result must be non-null here; the result list reference is used
        // directly as the rows.
        super(context, bean.getResult().getList());
        mBean = bean;
    }

    public CommentListBean getCommentListBean() {
        return mBean;
    }

    public void setCommentListBean(CommentListBean bean) {
        mBean = bean;
        // The bean and the rows must stay in step, since getAllpage reads the bean while rows come
        // from mList.
        mList = bean.getResult().getList();
    }

    public int getAllpage() {
        return mBean.getResult().getAllpage();
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_image_row;
    }

    @Override
    protected void bind(RowAdapter.Row row, CommentListBean.CommentBean item, int position) {
        // The date column shows a relative period built from the comment's ct by
        // DateUtils.getPeriodStr.
        row.head(R.id.iv_img, item.getUrl()).text(R.id.tv_title, item.getNick()).text(R.id.tv_content, item.getTp())
                .text(R.id.tv_date, DateUtils.getPeriodStr(item.getCt(), false));
    }
}
