/*
 * Holds a long bookid, the strings title and date, and an int coin; bookid has the same long type
 * as in ExchangeResultBean.
 */
package com.sz.order.bean;

public class GoldOrderBean {
    private long bookid;
    private String title, date;
    private int coin;
    public long getBookid() { return bookid; }
    public void setBookid(long bookid) { this.bookid = bookid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public int getCoin() { return coin; }
    public void setCoin(int coin) { this.coin = coin; }
}
