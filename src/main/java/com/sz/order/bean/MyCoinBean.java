/*
 * Holds three int values, total, today and remain, each defaulting to 0; this class does not
 * compute any of them from another.
 */
package com.sz.order.bean;

public class MyCoinBean {
    private int total, today, remain;
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public int getToday() { return today; }
    public void setToday(int today) { this.today = today; }
    public int getRemain() { return remain; }
    public void setRemain(int remain) { this.remain = remain; }
}
