/*
 * Holds a title string and the ints hospid and couponid, which both read as 0 when unset, the same
 * as an explicit 0.
 */
package com.sz.order.bean;

public class HotSearchBean {
    private String title;
    private int hospid, couponid;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getHospid() { return hospid; }
    public void setHospid(int hospid) { this.hospid = hospid; }
    public int getCouponid() { return couponid; }
    public void setCouponid(int couponid) { this.couponid = couponid; }
}
