/*
 * Holds a provid, a string t and a clist of CitysBean entries; the list is stored and returned by
 * reference.
 */
package com.sz.order.bean;

import java.util.List;

public class ProvinceBean {
    private int provid;
    private String t;
    private List<CitysBean> clist;
    public int getProvid() { return provid; }
    public void setProvid(int provid) { this.provid = provid; }
    public String getT() { return t; }
    public void setT(String t) { this.t = t; }
    public List<CitysBean> getClist() { return clist; }
    public void setClist(List<CitysBean> clist) { this.clist = clist; }
}
