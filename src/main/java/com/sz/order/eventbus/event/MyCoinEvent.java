/*
 * Event wrapping one JSON response whose payload is a single MyCoinBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.MyCoinBean;

public class MyCoinEvent {
    public JsonBean<MyCoinBean> mJsonBean;

    public MyCoinEvent(JsonBean<MyCoinBean> jsonBean) {
        mJsonBean = jsonBean;
    }
}
