/*
 * Event holding the from and couponid strings and a BaseBean response; the response is not stored
 * directly but wrapped in a nested BaseBeanEvent.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class CheckCouponEvent {
    public String from;
    public String couponid;
    public BaseBeanEvent event;

    public CheckCouponEvent(String from, String couponid, BaseBean jsonBean) {
        this.from = from;
        this.couponid = couponid;
        // The constructor always creates a new wrapper, so event is never null, even when jsonBean
        // is.
        event = new BaseBeanEvent(jsonBean);
    }

    /** The pay-result response the check carries. */
    public static class BaseBeanEvent {
        public BaseBean jsonBean;

        public BaseBeanEvent(BaseBean jsonBean) {
            this.jsonBean = jsonBean;
        }
    }
}
