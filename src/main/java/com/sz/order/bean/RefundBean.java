/*
 * Title, content and date strings with getters and setters; date stays a String and is not parsed
 * or ordered here.
 */
package com.sz.order.bean;

public class RefundBean {
    private String title, content, date;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
}
