/*
 * Generic Serializable page holder with a list of T, the ints pageno, allpage, total, ts, favo and
 * faqid, four strings, and a toplist of TrendImageBean items. CommentListBean uses it with T set
 * to CommentBean.
 */
package com.sz.order.bean;

import java.io.Serializable;
import java.util.List;

public class ListBean<T> implements Serializable {
    /**
     * T has no Serializable bound, so serializing a ListBean whose list holds non-serializable
     * elements fails at runtime with NotSerializableException.
     */
    private List<T> list;
    /**
     * All six ints read as 0 when unset; pageno and allpage get no checks, so a pageno past
     * allpage is kept as given.
     */
    private int pageno, allpage, total, ts, favo, faqid;
    private String id, icon, content, keyword;
    /**
     * toplist is typed independently of T and stays null until setToplist runs.
     */
    private List<TrendImageBean> toplist;
    public List<T> getList() { return list; }
    public void setList(List<T> list) { this.list = list; }
    public int getPageno() { return pageno; }
    public void setPageno(int pageno) { this.pageno = pageno; }
    public int getAllpage() { return allpage; }
    public void setAllpage(int allpage) { this.allpage = allpage; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public int getTs() { return ts; }
    public void setTs(int ts) { this.ts = ts; }
    public int getFavo() { return favo; }
    public void setFavo(int favo) { this.favo = favo; }
    public int getFaqid() { return faqid; }
    public void setFaqid(int faqid) { this.faqid = faqid; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getKeyword() { return keyword; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
    public List<TrendImageBean> getToplist() { return toplist; }
    public void setToplist(List<TrendImageBean> toplist) { this.toplist = toplist; }
}
