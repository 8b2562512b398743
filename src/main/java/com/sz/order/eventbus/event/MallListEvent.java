/*
 * Event wrapping a JSON response whose payload is a list of MallItemBean entries, in mJsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MallItemBean;

public class MallListEvent {
    public JsonBean<ListBean<MallItemBean>> mJsonBean;

    public MallListEvent(JsonBean<ListBean<MallItemBean>> jsonBean) {
        mJsonBean = jsonBean;
    }
}
