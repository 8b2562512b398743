/*
 * Pairs a detailhtml string with a list of ProductListBean items; both are plain references, set
 * and read through the accessors.
 */
package com.sz.order.bean;

import java.util.List;

public class MallEvalDetailBean {
    private String detailhtml;
    private List<ProductListBean> list;
    public String getDetailhtml() { return detailhtml; }
    public void setDetailhtml(String detailhtml) { this.detailhtml = detailhtml; }
    public List<ProductListBean> getList() { return list; }
    public void setList(List<ProductListBean> list) { this.list = list; }
}
