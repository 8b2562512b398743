/*
 * Message record with mid, sid and t ints and nick, content and date strings, exposed only through
 * getters and setters.
 */
package com.sz.order.bean;

public class MessageBean {
    private int mid, sid, t;
    /**
     * date is a plain String; no ordering or parsing is done on it here.
     */
    private String nick, content, date;
    public int getMid() { return mid; }
    public void setMid(int mid) { this.mid = mid; }
    public int getSid() { return sid; }
    public void setSid(int sid) { this.sid = sid; }
    public int getT() { return t; }
    public void setT(int t) { this.t = t; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
}
