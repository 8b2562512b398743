/*
 * Holds an int cid, a string t and a zlist of AreaBean items; the setter stores the list reference
 * and the getter returns it, so callers share one list.
 */
package com.sz.order.bean;

import java.util.List;

public class CitysBean {
    private int cid;
    private String t;
    private List<AreaBean> zlist;
    public int getCid() { return cid; }
    public void setCid(int cid) { this.cid = cid; }
    public String getT() { return t; }
    public void setT(String t) { this.t = t; }
    public List<AreaBean> getZlist() { return zlist; }
    public void setZlist(List<AreaBean> zlist) { this.zlist = zlist; }
}
