/*
 * Same field as CouponOrderDetailEvent but a separate class, so subscribers that pick events by
 * type get one without the other.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.CouponOrderDetailBean;
import com.sz.order.bean.JsonBean;

public class CouponOrderDetailEvent2 {
    public JsonBean<CouponOrderDetailBean> jsonBean;

    public CouponOrderDetailEvent2(JsonBean<CouponOrderDetailBean> jsonBean) {
        this.jsonBean = jsonBean;
    }
}
