/*
 * Wraps one list of SymptomCheckTypeDetailBean rows, which stays null until set.
 */
package com.sz.order.bean;

import java.util.List;

public class SymptomCheckTypeBean {
    private List<SymptomCheckTypeDetailBean> sublist;
    public List<SymptomCheckTypeDetailBean> getSublist() { return sublist; }
    public void setSublist(List<SymptomCheckTypeDetailBean> sublist) { this.sublist = sublist; }
}
