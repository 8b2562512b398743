/*
 * Lists refund progress entries as text rows of title, content and a time from
 * DateUtils.getPeriodStr. setTime only redraws the rows and leaves the data unchanged.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.RefundInfoBean;
import com.sz.order.common.util.DateUtils;

import org.androidannotations.annotations.EBean;

@EBean
public class RefundInfoAdapter extends RowAdapter<RefundInfoBean> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_text_row;
    }

    @Override
    protected void bind(Row row, RefundInfoBean item, int position) {
        row.text(R.id.tv_title, item.getTitle()).text(R.id.tv_content, item.getContent())
                .text(R.id.tv_date, DateUtils.getPeriodStr(item.getDate(), false));
    }

    /** Redraws the rows so their relative times ("5分钟前") stay current. */
    public void setTime() {
        notifyDataSetChanged();
    }
}
