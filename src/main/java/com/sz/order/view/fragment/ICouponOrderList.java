/*
 * Extends IBaseView with a callback taking a CouponOrderListBean and type, and a page loader.
 */
package com.sz.order.view.fragment;

import com.sz.order.bean.CouponOrderListBean;
import com.sz.order.view.IBaseView;

public interface ICouponOrderList extends IBaseView {
    void getCouponData(CouponOrderListBean bean, int type);

    void getListData(int pageno);
}
