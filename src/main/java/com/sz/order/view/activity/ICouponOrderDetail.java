/*
 * View contract adding goPay with an order detail bean and getOrderDetail by payid.
 */
package com.sz.order.view.activity;

import com.sz.order.bean.CouponOrderDetailBean;
import com.sz.order.view.IBaseView;

public interface ICouponOrderDetail extends IBaseView {
    void goPay(CouponOrderDetailBean detailBean);

    void getOrderDetail(String payid);
}
