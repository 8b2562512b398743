/*
 * Plain holder of the strings uid, nick and header and the int coin, with one unchecked getter and
 * setter per field; coin reads as 0 until set.
 */
package com.sz.order.bean;

public class CoinWeekBean {
    private String uid, nick, header;
    private int coin;
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getHeader() { return header; }
    public void setHeader(String header) { this.header = header; }
    public int getCoin() { return coin; }
    public void setCoin(int coin) { this.coin = coin; }
}
