package com.sz.order.adapter;

import com.sz.order.R;

import org.androidannotations.annotations.EBean;

/** The doctor's honour or style pictures, one image per cell. */
@EBean
public class DoctorInfoAdapter extends RowAdapter<String> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_image_cell;
    }

    @Override
    protected void bind(Row row, String item, int position) {
        row.image(R.id.iv_img, item);
    }
}
