/*
 * Holds one ask entry with its id, user id, fromdoctor, content and date, all kept as strings
 * exactly as set, with no parsing or checks; each has a plain getter and setter.
 */
package com.sz.order.bean;

public class AskBean {
    private String id, userid, fromdoctor, content, date;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getFromdoctor() { return fromdoctor; }
    public void setFromdoctor(String fromdoctor) { this.fromdoctor = fromdoctor; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
}
