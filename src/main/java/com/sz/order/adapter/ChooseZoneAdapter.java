/*
 * Shows each zone as one line of text taken from its t field, in the one-line list item layout.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.CommonDataBean;

import org.androidannotations.annotations.EBean;

@EBean
public class ChooseZoneAdapter extends RowAdapter<CommonDataBean> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.simple_list_item_tv1;
    }

    @Override
    protected void bind(Row row, CommonDataBean item, int position) {
        row.text(android.R.id.text1, item.getT());
    }
}
