/*
 * Holds public id, title and ischosen fields, all set by its single three-argument constructor.
 */
package com.sz.order.bean;

public class CouponSortBean {
    public int id;
    public String title;
    public int ischosen;

    public CouponSortBean(int id, String title, int ischosen) {
        this.id = id;
        this.title = title;
        this.ischosen = ischosen;
    }
}
