/*
 * Holds six strings, including latitude and longitude as text, and a couponlist of nested
 * CouponBean items; unlike HospitalDetailBean, it does not implement Serializable.
 */
package com.sz.order.bean;

import java.util.List;

public class HospitalListBean {
    private String id, hospital, address, logo, latitude, longitude;
    /**
     * The list is stored and returned by reference, and it stays null until set.
     */
    private List<CouponBean> couponlist;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getHospital() { return hospital; }
    public void setHospital(String hospital) { this.hospital = hospital; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public List<CouponBean> getCouponlist() { return couponlist; }
    public void setCouponlist(List<CouponBean> couponlist) { this.couponlist = couponlist; }
    /**
     * Nested holder of the strings couponid and title and a float price; price is a float here,
     * while CouponListBean keeps its price as a string, so float rounding applies only in this
     * class.
     */
    public static class CouponBean {
        private String couponid, title;
        private float price;
        public String getCouponid() { return couponid; }
        public void setCouponid(String couponid) { this.couponid = couponid; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public float getPrice() { return price; }
        public void setPrice(float price) { this.price = price; }
    }
}
