/*
 * Event wrapping a JSON response whose payload is a list of HotSearchBean entries, plus the int
 * type given with it.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.HotSearchBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class HotSearchEvent {
    public JsonBean<ListBean<HotSearchBean>> mJsonBean;
    public int type;

    public HotSearchEvent(JsonBean<ListBean<HotSearchBean>> jsonBean, int type) {
        mJsonBean = jsonBean;
        this.type = type;
    }
}
