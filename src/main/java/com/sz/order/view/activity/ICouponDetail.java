/*
 * View contract loading coupon detail by id, latitude and longitude, and supplying the share bean
 * and title.
 */
package com.sz.order.view.activity;

import com.sz.order.bean.ShareInputBean;
import com.sz.order.view.IBaseView;

public interface ICouponDetail extends IBaseView {
    void getDetailData(String couponId, String latitude, String longitude);

    ShareInputBean getShareBean();

    String getShareTitle();
}
