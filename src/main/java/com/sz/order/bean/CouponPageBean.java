/*
 * Generic page holder carrying two typed lists, list of T1 and alist of T2, plus the ints pageno
 * and allpage; the fields are ArrayList rather than List, so setters accept only ArrayList
 * instances.
 */
package com.sz.order.bean;

import java.util.ArrayList;

public class CouponPageBean<T1, T2> {
    private ArrayList<T1> list;
    private ArrayList<T2> alist;
    private int pageno, allpage;
    public ArrayList<T1> getList() { return list; }
    public void setList(ArrayList<T1> list) { this.list = list; }
    public ArrayList<T2> getAlist() { return alist; }
    public void setAlist(ArrayList<T2> alist) { this.alist = alist; }
    public int getPageno() { return pageno; }
    public void setPageno(int pageno) { this.pageno = pageno; }
    public int getAllpage() { return allpage; }
    public void setAllpage(int allpage) { this.allpage = allpage; }
}
