/*
 * Pairs a title with a list of CoverItemBean entries; the list is stored and handed back by
 * reference.
 */
package com.sz.order.bean;

import java.util.List;

public class CoverCategoryBean {
    private String title;
    private List<CoverItemBean> list;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public List<CoverItemBean> getList() { return list; }
    public void setList(List<CoverItemBean> list) { this.list = list; }
}
