/*
 * Declares one coupon detail load taking ticket id, coordinates and a partner id.
 */
package com.sz.order.model;

public interface ICouponDetailModel {
    void getDetailData(String ticketId, String latitude, String longitude, int parnterId, boolean show);
}
