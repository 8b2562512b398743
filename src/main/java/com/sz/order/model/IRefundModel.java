/*
 * Declares requesting a coupon refund and loading a refund's detail.
 */
package com.sz.order.model;

public interface IRefundModel {
    void couponRefund(String payid, int rid, String reason);

    void refundDetail(String backid);
}
