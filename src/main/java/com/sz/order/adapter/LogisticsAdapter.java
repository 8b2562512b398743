/*
 * Lists shipping trace steps as text rows: the step text as the title, then its date, with the
 * content line hidden by passing null.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.MallLogisticsBean;

import org.androidannotations.annotations.EBean;

@EBean
public class LogisticsAdapter extends RowAdapter<MallLogisticsBean.Trace> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_text_row;
    }

    @Override
    protected void bind(Row row, MallLogisticsBean.Trace item, int position) {
        row.text(R.id.tv_title, item.getContent()).text(R.id.tv_content, null).text(R.id.tv_date, item.getDate());
    }
}
