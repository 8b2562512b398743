/*
 * Lists appointments as text rows: the hospital, then the operation with a status label, then the
 * date.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.MAABean;

import org.androidannotations.annotations.EBean;

@EBean
public class MyBookAdapter extends RowAdapter<MAABean> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_text_row;
    }

    @Override
    protected void bind(Row row, MAABean item, int position) {
        // The status number indexes ad_book_status. A value past the array's end shows no label:
        // with four labels, status 5 gives an empty string.
        String[] status = row.itemView.getResources().getStringArray(R.array.ad_book_status);
        row.text(R.id.tv_title, item.getHosp())
                .text(R.id.tv_content, item.getOpera() + " " + (item.getStatus() < status.length ? status[item.getStatus()] : ""))
                .text(R.id.tv_date, item.getDate());
    }
}
