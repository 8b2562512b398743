/*
 * Binds each coupon hospital to a plain text row, with the hospital name as the title, its address
 * as the content and its distance in the date slot.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.CouponHospitalBean;

import org.androidannotations.annotations.EBean;

@EBean
public class AllHospitalListAdapter extends RowAdapter<CouponHospitalBean> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_text_row;
    }

    @Override
    protected void bind(Row row, CouponHospitalBean item, int position) {
        // The dist field goes into the date view as it stands, without the DistanceUtil formatting
        // that CouponListAdapter applies.
        row.text(R.id.tv_title, item.hosp).text(R.id.tv_content, item.address).text(R.id.tv_date, item.dist);
    }
}
