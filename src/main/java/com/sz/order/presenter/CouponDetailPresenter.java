package com.sz.order.presenter;

import com.sz.order.model.ICouponDetailModel;
import com.sz.order.model.impl.CouponDetailModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CouponDetailPresenter {

    /**
     * Despite the name mAppModel, this field holds the ICouponDetailModel that
     * CouponDetailPresenter_ injects.
     */
    @Bean(CouponDetailModel.class)
    ICouponDetailModel mAppModel;

    public void getDetailData(String ticketId, String latitude, String longitude, int parnterId, boolean show) {
        mAppModel.getDetailData(ticketId, latitude, longitude, parnterId, show);
    }
}
