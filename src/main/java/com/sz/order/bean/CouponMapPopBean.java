/*
 * Serializable holder whose eight public fields are all set by its one constructor; with no
 * no-argument constructor, every instance is built from all eight arguments.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class CouponMapPopBean implements Serializable {
    public int hospid;
    public String hosp, lat, lon, id, title, price, imgurl;

    public CouponMapPopBean(int hospid, String hosp, String lat, String lon, String id, String title, String price, String imgurl) {
        this.hospid = hospid;
        this.hosp = hosp;
        this.lat = lat;
        this.lon = lon;
        this.id = id;
        this.title = title;
        this.price = price;
        this.imgurl = imgurl;
    }
}
