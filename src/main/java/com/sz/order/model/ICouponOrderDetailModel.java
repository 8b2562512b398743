/*
 * Declares one coupon order detail load keyed by a paycode string.
 */
package com.sz.order.model;

public interface ICouponOrderDetailModel {
    void getCouponOrderDetail(String paycode);
}
