/*
 * Forwards refund requests and refund-detail lookups to a refund model. RefundPresenter_ assigns
 * that model, so a bare instance has it null.
 */
package com.sz.order.presenter;

import com.sz.order.model.IRefundModel;
import com.sz.order.model.impl.RefundModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class RefundPresenter {

	@Bean(RefundModel.class)
	IRefundModel mRefundModel;

	public void appluRefund(String payid,int rid,String reason) {
		mRefundModel.couponRefund(payid,rid,reason);
	}

	public void refundDetail(String backid) {
		mRefundModel.refundDetail(backid);
	}

}
