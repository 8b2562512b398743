/*
 * Extends IBaseView with five no-argument hooks: sort, categories, location, city list, coupons.
 */
package com.sz.order.view.fragment;

import com.sz.order.view.IBaseView;

public interface ITicket extends IBaseView {
    void getSortBeans();

    void getCategoryBeans();

    void location();

    void startCityList();

    void getCouponList();
}
