/*
 * Event wrapping one JSON response whose payload is a single MallDetailBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.MallDetailBean;

public class MallDetailEvent {
    public JsonBean<MallDetailBean> mJsonBean;

    public MallDetailEvent(JsonBean<MallDetailBean> jsonBean) {
        mJsonBean = jsonBean;
    }
}
