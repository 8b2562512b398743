/*
 * Keeps the selected position itself, starting from the index passed to the constructor. A row tap
 * stores the new position, redraws every row so that only that row is checked, and then tells the
 * listener.
 */
package com.sz.order.adapter;

import android.content.Context;
import android.view.View;

import com.sz.order.R;
import com.sz.order.bean.CouponHospitalBean;

import java.util.List;

/** Single choice of the hospital a coupon is used at; a tap marks the row and reports it. */
public class CouponHospitalListAdapter extends ListRowAdapter<CouponHospitalBean> {
    public interface onHospItemClickListener {
        void click(int position);
    }

    /**
     * Stores a position, not an id, so it points at another hospital if the list changes order,
     * and a value outside the list checks no row.
     */
    private int mSelected;
    private final onHospItemClickListener mListener;

    public CouponHospitalListAdapter(Context context, List<CouponHospitalBean> list, int selected, onHospItemClickListener listener) {
        super(context, list);
        mSelected = selected;
        mListener = listener;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_check_row;
    }

    @Override
    protected void bind(RowAdapter.Row row, CouponHospitalBean item, final int position) {
        row.text(R.id.rb_check, item.hosp + "\n" + item.address).check(R.id.rb_check, position == mSelected);
        // The listener is set again on each bind and holds the position of that bind.
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = position;
                notifyDataSetChanged();
                mListener.click(position);
            }
        });
    }
}
