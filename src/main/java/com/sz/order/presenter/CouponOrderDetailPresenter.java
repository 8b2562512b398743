/*
 * Forwards a coupon order detail lookup, keyed by paycode, to ICouponOrderDetailModel.
 */
package com.sz.order.presenter;

import com.sz.order.model.ICouponOrderDetailModel;
import com.sz.order.model.impl.CouponOrderDetailModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CouponOrderDetailPresenter {
	
	@Bean(CouponOrderDetailModel.class)
	ICouponOrderDetailModel mDetailModel;
	
	public void getCouponOrderDetail(String paycode) {
		mDetailModel.getCouponOrderDetail(paycode);
	}
}
