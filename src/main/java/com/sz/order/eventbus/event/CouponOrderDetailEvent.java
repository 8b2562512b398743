/*
 * Event wrapping a JSON response with a CouponOrderDetailBean payload; CouponOrderDetailEvent2 has
 * the identical shape.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.CouponOrderDetailBean;
import com.sz.order.bean.JsonBean;

public class CouponOrderDetailEvent {
    public JsonBean<CouponOrderDetailBean> jsonBean;

    public CouponOrderDetailEvent(JsonBean<CouponOrderDetailBean> jsonBean) {
        this.jsonBean = jsonBean;
    }
}
