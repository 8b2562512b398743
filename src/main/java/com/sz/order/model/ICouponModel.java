/*
 * Declares coupon category and sort loads, a filtered list query, a cached list, and sort refresh
 * by position.
 */
package com.sz.order.model;

public interface ICouponModel {
    void getCategoryBeans();

    void getList(int opera, int categoryId, String filter, String lng, String lat, int cityid, int orderid, int orderby);

    void getListCache();

    void getSortBeans();

    void refreshSortBeans(int position);
}
