/*
 * Carries a parsed reply whose payload is a MultipleListBean typed with ProductListBean in both
 * slots, stored as given in mJsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.MultipleListBean;
import com.sz.order.bean.ProductListBean;

public class ProductSearchEvent {
    public JsonBean<MultipleListBean<ProductListBean, ProductListBean>> mJsonBean;

    public ProductSearchEvent(JsonBean<MultipleListBean<ProductListBean, ProductListBean>> jsonBean) {
        mJsonBean = jsonBean;
    }
}
