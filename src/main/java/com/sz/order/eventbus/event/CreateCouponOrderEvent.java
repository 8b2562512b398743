/*
 * Event wrapping one JSON response whose payload is a CouponOrderBean, kept in a public field.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.CouponOrderBean;
import com.sz.order.bean.JsonBean;

public class CreateCouponOrderEvent {
    public JsonBean<CouponOrderBean> jsonBean;

    public CreateCouponOrderEvent(JsonBean<CouponOrderBean> jsonBean) {
        this.jsonBean = jsonBean;
    }
}
