/*
 * Serializable holder combining private strings and paytype behind accessors, public strings and
 * ints used directly, and two nested parts, booinfo and copinfo, which stay null until set.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class CouponOrderDetailBean implements Serializable {
    private String paycode, phone, tradeno;
    private int paytype;
    /**
     * When these nested objects are non-null they are serialized with this bean, which is why both
     * nested classes implement Serializable; otherwise serialization would fail with
     * NotSerializableException.
     */
    private BooinfoBean booinfo;
    private CopinfoBean copinfo;
    public String payid, payno, price, pdate, timeout, backpid;
    public int status, num, yabi;
    public String getPaycode() { return paycode; }
    public void setPaycode(String paycode) { this.paycode = paycode; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getTradeno() { return tradeno; }
    public void setTradeno(String tradeno) { this.tradeno = tradeno; }
    public int getPaytype() { return paytype; }
    public void setPaytype(int paytype) { this.paytype = paytype; }
    public BooinfoBean getBooinfo() { return booinfo; }
    public void setBooinfo(BooinfoBean booinfo) { this.booinfo = booinfo; }
    public CopinfoBean getCopinfo() { return copinfo; }
    public void setCopinfo(CopinfoBean copinfo) { this.copinfo = copinfo; }
    /**
     * All-public nested holder of three strings and its own status int, separate from the outer
     * bean's status field.
     */
    public static class BooinfoBean implements Serializable {
        public String hospname, date, content;
        public int status;
    }
    /**
     * Nested holder whose title and content go through accessors while couponid, isbanytime,
     * isbtimeout, imgurl and price are public fields; couponid is an int here.
     */
    public static class CopinfoBean implements Serializable {
        private String title, content;
        public int couponid, isbanytime, isbtimeout;
        public String imgurl, price;
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
    }
}
