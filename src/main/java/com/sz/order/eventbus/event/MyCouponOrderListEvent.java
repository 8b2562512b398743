/*
 * Carries a parsed reply holding a list of CouponOrderListBean entries, plus an int type that is
 * passed through unchanged.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.CouponOrderListBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class MyCouponOrderListEvent {
    public JsonBean<ListBean<CouponOrderListBean>> jsonBean;
    public int type;

    public MyCouponOrderListEvent(JsonBean<ListBean<CouponOrderListBean>> jsonBean, int type) {
        this.jsonBean = jsonBean;
        this.type = type;
    }
}
