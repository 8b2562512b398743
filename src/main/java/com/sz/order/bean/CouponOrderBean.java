/*
 * Plain holder of four strings, payid, paycode, payno and payret, each stored as given by its
 * setter; nothing links them or checks their values.
 */
package com.sz.order.bean;

public class CouponOrderBean {
    private String payid, paycode, payno, payret;
    public String getPayid() { return payid; }
    public void setPayid(String payid) { this.payid = payid; }
    public String getPaycode() { return paycode; }
    public void setPaycode(String paycode) { this.paycode = paycode; }
    public String getPayno() { return payno; }
    public void setPayno(String payno) { this.payno = payno; }
    public String getPayret() { return payret; }
    public void setPayret(String payret) { this.payret = payret; }
}
