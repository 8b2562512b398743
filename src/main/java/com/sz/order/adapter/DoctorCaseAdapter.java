/*
 * Lists a doctor's cases one line each, showing only the symptom title in the plain one-line list
 * item layout.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.DoctorInfoBean;

import org.androidannotations.annotations.EBean;

@EBean
public class DoctorCaseAdapter extends RowAdapter<DoctorInfoBean.SymptomList> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.simple_list_item_tv1;
    }

    @Override
    protected void bind(Row row, DoctorInfoBean.SymptomList item, int position) {
        row.text(android.R.id.text1, item.getTitle());
    }
}
