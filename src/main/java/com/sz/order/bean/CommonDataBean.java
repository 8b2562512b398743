/*
 * Holds an int id and a string t; its only constructor takes both, so the class has no no-argument
 * constructor.
 */
package com.sz.order.bean;

public class CommonDataBean {
    private int id;
    private String t;

    public CommonDataBean(int id, String t) {
        this.id = id;
        this.t = t;
    }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getT() { return t; }
    public void setT(String t) { this.t = t; }
}
