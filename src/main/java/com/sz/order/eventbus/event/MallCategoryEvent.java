/*
 * Event wrapping a JSON response whose payload is a list of MallCategoryBean entries, in the
 * public mJsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MallCategoryBean;

public class MallCategoryEvent {
    public JsonBean<ListBean<MallCategoryBean>> mJsonBean;

    public MallCategoryEvent(JsonBean<ListBean<MallCategoryBean>> jsonBean) {
        mJsonBean = jsonBean;
    }
}
