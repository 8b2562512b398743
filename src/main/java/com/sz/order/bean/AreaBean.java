/*
 * One district in the zone tree: its id zid and display text t, matched by
 * AddressBean.getFullZone.
 */
package com.sz.order.bean;

public class AreaBean {
    private int zid;
    private String t;
    public int getZid() { return zid; }
    public void setZid(int zid) { this.zid = zid; }
    public String getT() { return t; }
    public void setT(String t) { this.t = t; }
}
