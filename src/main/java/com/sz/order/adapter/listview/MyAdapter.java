package com.sz.order.adapter.listview;

import android.content.Context;

import com.sz.order.R;
import com.sz.order.adapter.ListRowAdapter;
import com.sz.order.adapter.ProductListAdapter;
import com.sz.order.adapter.RowAdapter;
import com.sz.order.bean.ProductListBean;
import com.sz.order.eventbus.ScopedBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop list: a flash-sale product (ProductListBean) takes a whole row, other products come in
 * rows of two (List of ProductListBean). A tap on a product opens its detail.
 */
public class MyAdapter extends ListRowAdapter<Object> {
    public MyAdapter(ScopedBus bus, Context context) {
        super(context, new ArrayList<Object>());
    }

    public void addAll(List<?> items) {
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Takes the product off the list. A paired product takes its row and all rows after it along;
     * their other products are returned, to be paired again and appended.
     */
    @SuppressWarnings("unchecked")
    public List<ProductListBean> remove(ProductListBean bean) {
        List<ProductListBean> rest = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            Object row = mList.get(i);
            if (row == bean) {
                mList.remove(i);
                break;
            }
            if (row instanceof List && ((List<?>) row).contains(bean)) {
                List<Object> tail = mList.subList(i, mList.size());
                for (Object pair : tail) rest.addAll((List<ProductListBean>) pair);
                tail.clear();
                rest.remove(bean);
                break;
            }
        }
        notifyDataSetChanged();
        return rest;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof List ? 0 : 1;
    }

    @Override
    protected int getLayout(int viewType) {
        return viewType == 0 ? R.layout.item_product_pair : R.layout.layout_mall_index_item1;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bind(RowAdapter.Row row, Object item, int position) {
        if (item instanceof List) {
            ProductListAdapter.bindPair(row, (List<ProductListBean>) item);
        } else {
            ProductListAdapter.bindCell(row.itemView, (ProductListBean) item);
        }
    }
}
