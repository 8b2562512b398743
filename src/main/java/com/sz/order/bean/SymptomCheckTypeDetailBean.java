/*
 * Holds two strings, logo and content, with plain accessors; both start null.
 */
package com.sz.order.bean;

public class SymptomCheckTypeDetailBean {
    private String logo, content;
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
