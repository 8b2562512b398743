/*
 * Event wrapping a JSON response whose payload is a list of LodgeBean entries, in mJsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.LodgeBean;

public class LodgeTypeEvent {
    public JsonBean<ListBean<LodgeBean>> mJsonBean;

    public LodgeTypeEvent(JsonBean<ListBean<LodgeBean>> jsonBean) {
        mJsonBean = jsonBean;
    }
}
