/*
 * Holds a single int field, iscoin, read and set through accessors.
 */
package com.sz.order.bean;

public class ShareResultBean {
    private int iscoin;
    public int getIscoin() { return iscoin; }
    public void setIscoin(int iscoin) { this.iscoin = iscoin; }
}
