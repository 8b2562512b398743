/*
 * Holds the picked image URIs in a list it creates itself, and appends one extra add cell while
 * the count is below the limit. getItem returns null for that cell, which is how bind tells the
 * add cell from a picture. Taps start the picker or the preview activity, passing their settings
 * as intent extras.
 */
package com.sz.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sz.order.R;
import com.sz.order.view.activity.impl.PhotoPreviewActivity;
import com.sz.order.view.activity.impl.PhotoPreviewActivity_;
import com.sz.order.view.activity.impl.PickPhotoActivity_;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures attached to a form, for SquareGridLayout. Below the maximum an add cell follows them
 * and opens the picker; a picture opens the preview, where it can be deleted.
 */
public class GridLayoutAdapter extends ListRowAdapter<String> {
    private final int mMax;

    public GridLayoutAdapter(Context context, int max) {
        super(context, new ArrayList<String>());
        mMax = max;
    }

    /**
     * Neither add nor clear redraws, so the caller must call notifyDataSetChanged for the change
     * to show.
     */
    public void add(String uri) {
        mList.add(uri);
    }

    public void clear() {
        mList.clear();
    }

    public List<String> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        // Example: with max 3, two pictures give three cells, the last being the add cell; three
        // pictures give three cells and no add cell.
        return mList.size() < mMax ? mList.size() + 1 : mList.size();
    }

    @Override
    public String getItem(int position) {
        // Positions past the list can only be the add cell, so null marks it for bind.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_image_cell;
    }

    @Override
    protected void bind(RowAdapter.Row row, String item, final int position) {
        ImageView iv = row.get(R.id.iv_img);
        if (item == null) {
            iv.setImageResource(android.R.drawable.ic_input_add);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker is asked only for the remaining room: with max 9 and 4 pictures
                    // it may select 5.
                    PickPhotoActivity_.intent(mContext).extra("max_select", mMax - mList.size()).start();
                }
            });
        } else {
            row.image(R.id.iv_img, item);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview gets the whole list with the tapped index, so the user can page
                    // through every picture from there.
                    PhotoPreviewActivity_.intent(mContext).extra("images", PhotoPreviewActivity.getImageBeans(mList))
                            .extra("position", position).extra("delete", true).start();
                }
            });
        }
    }
}
