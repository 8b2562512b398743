/*
 * Pairs a price kept as a String rather than a number with a list of RefundBean entries.
 */
package com.sz.order.bean;

import java.util.List;

public class RefundDetailBean {
    private String price;
    private List<RefundBean> list;
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public List<RefundBean> getList() { return list; }
    public void setList(List<RefundBean> list) { this.list = list; }
}
