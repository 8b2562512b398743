/*
 * Holds three strings, uid, nick and url; uid is text here, while CommentBean keeps its uid as an
 * int.
 */
package com.sz.order.bean;

public class GoodBean {
    private String uid, nick, url;
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
