/*
 * Lists the mall sub-type titles passed in under the "productListBeans" fragment argument. After
 * the views are bound, afterViewsInit builds an adapter that writes each item's title into
 * tv_title, attaches it to the list and adds the whole argument list. The fragment is registered
 * on the event bus only from onResume to onPause.
 */
package com.sz.order.view.fragment.impl;

import android.view.View;
import android.widget.AdapterView;

import com.sz.order.R;
import com.sz.order.bean.MallTypeBean;
import com.sz.order.common.base.BaseFragment;
import com.sz.order.common.base.adapter.BaseAdapterHelper;
import com.sz.order.common.base.adapter.QuickAdapter;
import com.sz.order.widget.NoScrollListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_mall_category)
public class MallCategoryFragment extends BaseFragment {

    @ViewById(R.id.lv_category)
    NoScrollListView listView;
    @FragmentArg("productListBeans")
    ArrayList<MallTypeBean.SubType> list;
    private QuickAdapter<MallTypeBean.SubType> adapter;
    @AfterViews
    public void afterViewsInit(){
        adapter = new QuickAdapter<MallTypeBean.SubType>(getActivity(),R.layout.mall_category_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, MallTypeBean.SubType item) {
                helper.setText(R.id.tv_title,item.getTitle());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Items are added after the adapter is set on the list, so the list refreshes from the
        // adapter's change.
        adapter.addAll(list);
    }

    @Override
    public void onResume() {
        // Registering before super.onResume and unregistering before super.onPause limits bus
        // delivery to the resumed period.
        registerBus(this);
        super.onResume();
    }
    @Override
    public void onPause() {
        unregisterBus(this);
        super.onPause();
    }
}
