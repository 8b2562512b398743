/*
 * Serializable holder where only title and content use accessors; the other strings and ints are
 * public fields, and latitude and longitude are strings, not numbers.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class CouponListBean implements Serializable {
    private String title, content;
    public String id, hosp, imgurl, price, dist, latitude, longitude;
    public int hospid, sale, top;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
