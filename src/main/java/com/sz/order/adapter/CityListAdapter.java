package com.sz.order.adapter;

import android.content.Context;

import com.sz.order.R;

import java.util.List;

/** City names under their group titles (a letter A-Z or "热门"), which take the type line of the row. */
public class CityListAdapter extends ListRowAdapter<String> {
    public CityListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    public void updateListView(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.city_list_item;
    }

    @Override
    protected void bind(RowAdapter.Row row, String item, int position) {
        boolean title = item.length() == 1 && item.charAt(0) >= 'A' && item.charAt(0) <= 'Z' || "热门".equals(item);
        row.text(R.id.textViewType, title ? item : null).text(R.id.textViewCity, title ? null : item);
    }
}
