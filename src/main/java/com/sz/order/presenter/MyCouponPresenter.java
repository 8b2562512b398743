/*
 * Passes the order list's coupon-order calls to MyCouponModel, which posts each answer on the bus.
 */
package com.sz.order.presenter;

import com.sz.order.bean.CouponDetailBean;
import com.sz.order.bean.CouponOrderListBean;
import com.sz.order.model.impl.MyCouponModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class MyCouponPresenter {

    @Bean
    MyCouponModel mModel;

    /**
     * from goes on to the RequestEvent so the answer can be matched to its caller.
     */
    public void couponorderpaynum(String payid, int paytype, String from) {
        mModel.couponorderpaynum(payid, paytype, from);
    }

    /** typeId (the order list's category) comes back with the event. */
    public void deleteOrder(String payid, CouponDetailBean detailBean, int typeId) {
        mModel.deleteOrder(payid, typeId);
    }

    public void getCouponOrderDetail(CouponOrderListBean bean, CouponDetailBean detailBean, int typeId) {
        // Only bean.getPayid() reaches the model; a null bean throws here before any request is
        // sent.
        mModel.getCouponOrderDetail(bean.getPayid());
    }
}
