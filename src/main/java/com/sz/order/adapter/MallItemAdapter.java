/*
 * Shows mall goods as image rows with their picture, title and a price formatted through the
 * coin_price string. The date line is hidden by passing null.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.MallItemBean;

import org.androidannotations.annotations.EBean;

@EBean
public class MallItemAdapter extends RowAdapter<MallItemBean> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_image_row;
    }

    @Override
    protected void bind(Row row, MallItemBean item, int position) {
        row.image(R.id.iv_img, item.getImg()).text(R.id.tv_title, item.getTitle())
                .text(R.id.tv_content, row.itemView.getContext().getString(R.string.coin_price, item.getPrice())).text(R.id.tv_date, null);
    }
}
