/*
 * Lays out topic categories as grid cells showing an icon and a name, for a ListView or GridView,
 * over the caller's list. Passing null for tv_content hides that line, so each cell shows only the
 * icon and the name.
 */
package com.sz.order.adapter;

import android.content.Context;

import com.sz.order.R;
import com.sz.order.bean.TopicCategoryBean;

import java.util.List;

public class GridCategoryAdapter extends ListRowAdapter<TopicCategoryBean> {
    public GridCategoryAdapter(List<TopicCategoryBean> list, Context context) {
        super(context, list);
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_grid_cell;
    }

    @Override
    protected void bind(RowAdapter.Row row, TopicCategoryBean item, int position) {
        row.image(R.id.iv_img, item.getIcon()).text(R.id.tv_title, item.getCc()).text(R.id.tv_content, null);
    }
}
