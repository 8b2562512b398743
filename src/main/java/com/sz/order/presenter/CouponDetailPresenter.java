/*
 * Forwards a single coupon detail request to ICouponDetailModel.
 */
package com.sz.order.presenter;

import com.sz.order.model.ICouponDetailModel;
import com.sz.order.model.impl.CouponDetailModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CouponDetailPresenter {

    /**
     * This field holds the ICouponDetailModel that
     * CouponDetailPresenter_ injects.
     */
    @Bean(CouponDetailModel.class)
    ICouponDetailModel mCouponDetailModel;

    /**
     * The ticket id, the two coordinate strings, parnterId and show reach the model unchanged and
     * in this order; nothing here parses or checks them.
     */
    public void getDetailData(String ticketId, String latitude, String longitude, int parnterId, boolean show) {
        mCouponDetailModel.getDetailData(ticketId, latitude, longitude, parnterId, show);
    }
}
