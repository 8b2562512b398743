/*
 * Shows each app as an image row with its icon, title and intro.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.AppBean;

import org.androidannotations.annotations.EBean;

@EBean
public class ApplistAdapter extends RowAdapter<AppBean> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_image_row;
    }

    @Override
    protected void bind(Row row, AppBean item, int position) {
        // The date slot gets null because apps carry no date, even though the shared image row
        // layout has one.
        row.image(R.id.iv_img, item.getIcon()).text(R.id.tv_title, item.getTitle()).text(R.id.tv_content, item.getIntro())
                .text(R.id.tv_date, null);
    }
}
