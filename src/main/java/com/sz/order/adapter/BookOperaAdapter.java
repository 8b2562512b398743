package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.MAATypeBean;

import org.androidannotations.annotations.EBean;

/** Single choice of the booked operation; the row whose id is the checked id is marked. */
@EBean
public class BookOperaAdapter extends RowAdapter<MAATypeBean> {
    private int mCheckedId;

    public int getCheckedId() {
        return mCheckedId;
    }

    public void setCheckedId(int checkedId) {
        mCheckedId = checkedId;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_check_row;
    }

    @Override
    protected void bind(Row row, MAATypeBean item, int position) {
        row.text(R.id.rb_check, item.getName()).check(R.id.rb_check, item.getId() == mCheckedId);
    }
}
