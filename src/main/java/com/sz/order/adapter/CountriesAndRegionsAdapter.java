/*
 * Binds each country row and also feeds the sticky header library. Rows with equal header ids
 * share one header, which is built from the same one-line layout that other plain lists use.
 */
package com.sz.order.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sz.order.R;
import com.sz.order.bean.CountriesAndRegionsBean;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/** Countries and regions with their dialling codes, under sticky headers of their group letter. */
public class CountriesAndRegionsAdapter extends RowAdapter<CountriesAndRegionsBean>
        implements StickyRecyclerHeadersAdapter<RowAdapter.Row> {

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_text_row;
    }

    @Override
    protected void bind(Row row, CountriesAndRegionsBean item, int position) {
        row.text(R.id.tv_title, item.getName()).text(R.id.tv_content, "+" + item.getZone()).text(R.id.tv_date, null);
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the char code of the group's first letter, so every item of group "A"
        // gets 65. Items must stay grouped, because a new header appears wherever the id changes,
        // and an empty group string would throw.
        return getItem(position).getGroup().charAt(0);
    }

    @Override
    public Row onCreateHeaderViewHolder(ViewGroup parent) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item_tv1, parent, false));
    }

    /**
     * The header shows the whole group string, while the id uses only its first char.
     */
    @Override
    public void onBindHeaderViewHolder(Row row, int position) {
        row.text(android.R.id.text1, getItem(position).getGroup());
    }
}
