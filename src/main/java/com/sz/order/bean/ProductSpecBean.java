/*
 * Serializable spec option with pid, title, spename and poster strings, a float pri and an int
 * remain.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class ProductSpecBean implements Serializable {
    private String pid, title, spename, poster;
    /**
     * pri is a float, like ProductBean's price, so its values are approximate; remain is an int
     * with no lower bound checked here.
     */
    private float pri;
    private int remain;
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSpename() { return spename; }
    public void setSpename(String spename) { this.spename = spename; }
    public String getPoster() { return poster; }
    public void setPoster(String poster) { this.poster = poster; }
    public float getPri() { return pri; }
    public void setPri(float pri) { this.pri = pri; }
    public int getRemain() { return remain; }
    public void setRemain(int remain) { this.remain = remain; }
}
