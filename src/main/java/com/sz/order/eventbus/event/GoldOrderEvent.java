/*
 * Event wrapping a JSON response that lists GoldOrderBean entries, with the from string passed
 * alongside, in the same layout as GoldActEvent.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.GoldOrderBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class GoldOrderEvent {
    public JsonBean<ListBean<GoldOrderBean>> mJsonBean;
    public String from;

    public GoldOrderEvent(JsonBean<ListBean<GoldOrderBean>> jsonBean, String from) {
        mJsonBean = jsonBean;
        this.from = from;
    }
}
