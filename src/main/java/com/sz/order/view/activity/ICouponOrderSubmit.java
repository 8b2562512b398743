/*
 * View contract for submitting a coupon order and paying for it, on top of IBaseView. It covers
 * order creation, the pay SDK call, result checks, cancel and failure handling, and order
 * deletion.
 */
package com.sz.order.view.activity;

import com.sz.order.bean.CouponDetailBean;
import com.sz.order.bean.CouponOrderBean;
import com.sz.order.bean.CouponOrderDetailBean;
import com.sz.order.view.IBaseView;

public interface ICouponOrderSubmit extends IBaseView {
    void submitOrder();

    void modifyPhone();

    void createCouponOrder(int couponid, String phone, int num, int isoff, int paytype);

    void getPayResult(String payid);

    /**
     * Takes both beans, the price as a float and the same kind of paytype int as
     * createCouponOrder.
     */
    void callPaySdk(CouponDetailBean detailBean, CouponOrderBean orderBean, float price, int paytype);

    void doAlipayResult(String payid, String result);

    void startUnionPayActivity(String payret);

    void payCancel();

    void payFail(boolean needCreateNewOrder);

    void showPayFailed(CouponOrderDetailBean cBean, CouponDetailBean dBean);

    void deleteOrder(String payid);
}
