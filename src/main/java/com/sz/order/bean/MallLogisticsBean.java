/*
 * Holds expname, expno and expicon strings with a list of Trace entries, each of which is a
 * content-and-date string pair.
 */
package com.sz.order.bean;

import java.util.List;

public class MallLogisticsBean {
    private String expname, expno, expicon;
    /**
     * Entries keep the order in which they were set; this class does not sort them by date.
     */
    private List<Trace> list;
    public String getExpname() { return expname; }
    public void setExpname(String expname) { this.expname = expname; }
    public String getExpno() { return expno; }
    public void setExpno(String expno) { this.expno = expno; }
    public String getExpicon() { return expicon; }
    public void setExpicon(String expicon) { this.expicon = expicon; }
    public List<Trace> getList() { return list; }
    public void setList(List<Trace> list) { this.list = list; }
    /**
     * Static nested class, so Trace entries can be built without a MallLogisticsBean; neither
     * class is Serializable.
     */
    public static class Trace {
        private String content, date;
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getDate() { return date; }
        public void setDate(String date) { this.date = date; }
    }
}
