/*
 * Binds photo folders as image rows showing the folder's first image, its name and a count of its
 * photos. A tap first goes out as an ItemClickEvent on the injected ScopedBus and then reaches the
 * base item listener.
 */
package com.sz.order.adapter;

import android.view.View;

import com.sz.order.R;
import com.sz.order.bean.PhotoFolderBean;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.ItemClickEvent;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/** The photo folders of the picker's side menu; a tap posts the folder's position. */
@EBean
public class PickPhotoRightAdapter extends RowAdapter<PhotoFolderBean> {
    @Bean
    ScopedBus mBus;

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_image_row;
    }

    @Override
    protected void bind(Row row, PhotoFolderBean item, int position) {
        row.image(R.id.iv_img, "file://" + item.getFirstImagePath()).text(R.id.tv_title, item.getName())
                .text(R.id.tv_content, row.itemView.getContext().getString(R.string.ad_photo_count, item.getCount())).text(R.id.tv_date, null);
    }

    @Override
    protected void onItemClick(View v, int position) {
        mBus.post(new ItemClickEvent(position));
        super.onItemClick(v, position);
    }
}
