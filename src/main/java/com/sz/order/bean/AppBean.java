/*
 * Data holder for one app entry with its id, title, icon and intro, each with a plain getter and
 * setter.
 */
package com.sz.order.bean;

public class AppBean {
    private int id;
    private String title, icon, intro;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }
}
