/*
 * View contract that loads the coupon list for a given type int.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IHospitalCouponList extends IBaseView {
    void getCouponList(int type);
}
