/*
 * Keeps the checked paths in tap order in a LinkedHashSet. Each accepted tap updates the set,
 * redraws only that cell and posts a copy of the set on the activity's bus, so a posted event does
 * not change with later taps.
 */
package com.sz.order.adapter;

import android.view.View;
import android.widget.ImageView;

import com.sz.order.R;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.UiUtils;
import com.sz.order.eventbus.event.PhotoSelectEvent;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The picker's photo grid. Row 0 ("head") is the camera cell; a tap on a photo checks or unchecks
 * it, up to the maximum, and posts the checked paths.
 */
public class PickPhotoAdapter extends RowAdapter<String> {
    private final BaseActivity mActivity;
    private final int mWidth, mMax;
    private final Set<String> mChecked = new LinkedHashSet<>();

    public PickPhotoAdapter(BaseActivity activity, int itemWidth, int maxSelect) {
        mActivity = activity;
        mWidth = itemWidth;
        mMax = maxSelect;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_pick_photo;
    }

    @Override
    protected void bind(Row row, String item, int position) {
        ImageView iv = row.get(R.id.iv_img);
        // Sets each cell's height to the item width given to the constructor.
        iv.getLayoutParams().height = mWidth;
        if (position == 0) {
            iv.setImageResource(android.R.drawable.ic_menu_camera);
            row.show(R.id.cb_check, false);
        } else {
            row.image(R.id.iv_img, "file://" + item).show(R.id.cb_check, true).check(R.id.cb_check, mChecked.contains(item));
        }
    }

    @Override
    protected void onItemClick(View v, int position) {
        if (position > 0) {
            String path = getItem(position);
            // remove returns false when the path was not checked, so the same tap becomes the
            // check step. With max 3 and three paths checked, a fourth tap shows the limit message
            // and changes nothing.
            if (!mChecked.remove(path)) {
                if (mChecked.size() >= mMax) {
                    UiUtils.showMessage(mActivity, mActivity.getString(R.string.ad_max_select, mMax));
                    return;
                }
                mChecked.add(path);
            }
            notifyItemChanged(position);
            mActivity.mBus.post(new PhotoSelectEvent(new LinkedHashSet<>(mChecked)));
        }
        // Taps on the camera cell and accepted toggles both reach the base listener; a tap refused
        // at the limit returns before this.
        super.onItemClick(v, position);
    }
}
