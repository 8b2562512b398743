/*
 * Shows business hours as text rows, with the weekday as the title, its time span as the content
 * and null in the date slot.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.BusitimeBean;

import org.androidannotations.annotations.EBean;

@EBean
public class BusiTimeListAdapter extends RowAdapter<BusitimeBean> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_text_row;
    }

    @Override
    protected void bind(Row row, BusitimeBean item, int position) {
        // The date slot gets null because these beans carry nothing for it.
        row.text(R.id.tv_title, item.getWeek()).text(R.id.tv_content, item.getTime()).text(R.id.tv_date, null);
    }
}
