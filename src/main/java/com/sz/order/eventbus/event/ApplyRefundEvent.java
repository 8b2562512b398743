/*
 * Event wrapping one JSON response with an ApplyRefundBean payload, exposed as a public field.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.ApplyRefundBean;
import com.sz.order.bean.JsonBean;

public class ApplyRefundEvent {
    public JsonBean<ApplyRefundBean> jsonBean;

    public ApplyRefundEvent(JsonBean<ApplyRefundBean> jsonBean) {
        this.jsonBean = jsonBean;
    }
}
