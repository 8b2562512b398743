/*
 * Shows team doctors as image rows, with the avatar loaded through head(), then the name, the
 * title and the hospital, which takes the date slot.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.DoctorBean;

import org.androidannotations.annotations.EBean;

@EBean
public class DoctorTeamListAdapter extends RowAdapter<DoctorBean> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_image_row;
    }

    @Override
    protected void bind(Row row, DoctorBean item, int position) {
        row.head(R.id.iv_img, item.getPhotourl()).text(R.id.tv_title, item.getName()).text(R.id.tv_content, item.getTitle())
                .text(R.id.tv_date, item.getHospital());
    }
}
