/*
 * Event wrapping a JSON response whose payload is a list of ProductListBean entries, kept in a
 * public field.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.ProductListBean;

public class CollectShopListEvent {
    public JsonBean<ListBean<ProductListBean>> mJsonBean;

    public CollectShopListEvent(JsonBean<ListBean<ProductListBean>> jsonBean) {
        mJsonBean = jsonBean;
    }
}
