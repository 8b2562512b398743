package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.PositionBean;

import org.androidannotations.annotations.EBean;

/** Single choice of the user's industry; the row whose name is the checked name is marked. */
@EBean
public class PositionAdapter extends RowAdapter<PositionBean> {
    private String mChecked;

    public void setChecked(String name) {
        mChecked = name;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_check_row;
    }

    @Override
    protected void bind(Row row, PositionBean item, int position) {
        row.text(R.id.rb_check, item.getName()).check(R.id.rb_check, item.getName().equals(mChecked));
    }
}
