/*
 * Lists coin activities as text rows, with the title, the coin count formatted through
 * ad_gold_coin and the date as given.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.GoldActBean;

import org.androidannotations.annotations.EBean;

@EBean
public class GoldActAdapter extends RowAdapter<GoldActBean> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_text_row;
    }

    @Override
    protected void bind(Row row, GoldActBean item, int position) {
        row.text(R.id.tv_title, item.getTitle())
                .text(R.id.tv_content, row.itemView.getContext().getString(R.string.ad_gold_coin, item.getCoin()))
                .text(R.id.tv_date, item.getDate());
    }
}
