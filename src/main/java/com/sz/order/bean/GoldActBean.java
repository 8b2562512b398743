/*
 * Holds a title, a date string and an int coin, each behind a plain getter and setter with no
 * checks.
 */
package com.sz.order.bean;

public class GoldActBean {
    private String title, date;
    private int coin;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public int getCoin() { return coin; }
    public void setCoin(int coin) { this.coin = coin; }
}
