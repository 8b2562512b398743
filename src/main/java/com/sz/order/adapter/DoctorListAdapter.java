package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.DoctorBean;

import org.androidannotations.annotations.EBean;

/** Single choice of the doctor to book; the row whose id is the checked id is marked. */
@EBean
public class DoctorListAdapter extends RowAdapter<DoctorBean> {
    private String mCheckedId;

    public String getCheckedId() {
        return mCheckedId;
    }

    public void setCheckedId(String checkedId) {
        mCheckedId = checkedId;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_check_row;
    }

    @Override
    protected void bind(Row row, DoctorBean item, int position) {
        row.text(R.id.rb_check, item.getTitle() == null ? item.getName() : item.getName() + "  " + item.getTitle()).check(R.id.rb_check, item.getId().equals(mCheckedId));
    }
}
