/*
 * Lists contact records as text rows of hospital and date, with the content line hidden by passing
 * null.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.ContactBean;

import org.androidannotations.annotations.EBean;

@EBean
public class MyContactAdapter extends RowAdapter<ContactBean> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_text_row;
    }

    @Override
    protected void bind(Row row, ContactBean item, int position) {
        row.text(R.id.tv_title, item.getHosp()).text(R.id.tv_content, null).text(R.id.tv_date, item.getDate());
    }
}
