package com.sz.order.bean;

import java.util.List;

public class MultipleListBean<T1, T2> {
    private List<T1> list;
    private List<T2> list2;
    private int pageno, allpage;
    public List<T1> getList() { return list; }
    public void setList(List<T1> list) { this.list = list; }
    public List<T2> getList2() { return list2; }
    public void setList2(List<T2> list2) { this.list2 = list2; }
    public int getPageno() { return pageno; }
    public void setPageno(int pageno) { this.pageno = pageno; }
    public int getAllpage() { return allpage; }
    public void setAllpage(int allpage) { this.allpage = allpage; }
}
