/*
 * Holds one long bookid, which reads as 0 until set.
 */
package com.sz.order.bean;

public class ExchangeResultBean {
    private long bookid;
    public long getBookid() { return bookid; }
    public void setBookid(long bookid) { this.bookid = bookid; }
}
