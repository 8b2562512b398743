/*
 * Event wrapping a JSON response with one CouponDetailBean payload, plus the int typeId passed by
 * the poster.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.CouponDetailBean;
import com.sz.order.bean.JsonBean;

public class CouponDetailEvent {
    public JsonBean<CouponDetailBean> jsonBean;
    public int typeId;

    public CouponDetailEvent(JsonBean<CouponDetailBean> jsonBean, int typeId) {
        this.jsonBean = jsonBean;
        this.typeId = typeId;
    }
}
