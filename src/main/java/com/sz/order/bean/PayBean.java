/*
 * Immutable payment request: all seven fields are set once by the constructor and only read back
 * through getters.
 */
package com.sz.order.bean;

public class PayBean {
    private String payid, payno, tradeno, subject, body;
    /**
     * price is a float, so an amount such as 0.1 is held only approximately.
     */
    private float price;
    private int paytype;

    public PayBean(String payid, String payno, String tradeno, float price, int paytype, String subject, String body) {
        this.payid = payid;
        this.payno = payno;
        this.tradeno = tradeno;
        this.price = price;
        this.paytype = paytype;
        this.subject = subject;
        this.body = body;
    }
    public String getPayid() { return payid; }
    public String getPayno() { return payno; }
    public String getTradeno() { return tradeno; }
    public String getSubject() { return subject; }
    public String getBody() { return body; }
    public float getPrice() { return price; }
    public int getPaytype() { return paytype; }
}
