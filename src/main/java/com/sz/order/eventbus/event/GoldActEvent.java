/*
 * Event wrapping a JSON response that lists GoldActBean entries, plus a from string;
 * GoldOrderEvent has the same shape for GoldOrderBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.GoldActBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class GoldActEvent {
    public JsonBean<ListBean<GoldActBean>> mJsonBean;
    public String from;

    public GoldActEvent(JsonBean<ListBean<GoldActBean>> jsonBean, String from) {
        mJsonBean = jsonBean;
        this.from = from;
    }
}
