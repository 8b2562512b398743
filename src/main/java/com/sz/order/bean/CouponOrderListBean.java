/*
 * Serializable holder of eight private strings and two private ints, each behind a plain getter
 * and setter. couponid is a string here, while CopinfoBean keeps couponid as an int, so matching
 * the two needs a conversion.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class CouponOrderListBean implements Serializable {
    /**
     * price and the other values are kept as text; no parsing happens in this class, so any
     * arithmetic must convert them first.
     */
    private String payid, couponid, paycode, payno, price, tradeno, title, imgurl;
    /**
     * Both ints read as 0 when never set, which cannot be told apart from an explicit 0.
     */
    private int status, paytype;
    public String getPayid() { return payid; }
    public void setPayid(String payid) { this.payid = payid; }
    public String getCouponid() { return couponid; }
    public void setCouponid(String couponid) { this.couponid = couponid; }
    public String getPaycode() { return paycode; }
    public void setPaycode(String paycode) { this.paycode = paycode; }
    public String getPayno() { return payno; }
    public void setPayno(String payno) { this.payno = payno; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getTradeno() { return tradeno; }
    public void setTradeno(String tradeno) { this.tradeno = tradeno; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImgurl() { return imgurl; }
    public void setImgurl(String imgurl) { this.imgurl = imgurl; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getPaytype() { return paytype; }
    public void setPaytype(int paytype) { this.paytype = paytype; }
}
