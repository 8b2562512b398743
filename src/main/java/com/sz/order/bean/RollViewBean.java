/*
 * Holds an int id and two strings, url and gourl, through plain getters and setters; neither
 * string is checked.
 */
package com.sz.order.bean;

public class RollViewBean {
    private int id;
    private String url, gourl;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getGourl() { return gourl; }
    public void setGourl(String gourl) { this.gourl = gourl; }
}
