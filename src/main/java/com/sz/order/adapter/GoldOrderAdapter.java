/*
 * Shows coin orders as text rows of title, coin amount and date, through one static binding that
 * the mixed order list in MyOrderListAdapter reuses for its coin orders.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.GoldOrderBean;

import org.androidannotations.annotations.EBean;

@EBean
public class GoldOrderAdapter extends RowAdapter<GoldOrderBean> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_text_row;
    }

    @Override
    protected void bind(Row row, GoldOrderBean item, int position) {
        bindGoldOrder(row, item);
    }

    /**
     * Static so rows in other adapters can be filled the same way; the coin amount is shown
     * through String.valueOf.
     */
    static void bindGoldOrder(Row row, GoldOrderBean item) {
        row.text(R.id.tv_title, item.getTitle()).text(R.id.tv_content, String.valueOf(item.getCoin()))
                .text(R.id.tv_date, item.getDate());
    }
}
