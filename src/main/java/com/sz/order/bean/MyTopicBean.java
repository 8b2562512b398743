/*
 * Serializable record with id, read and fbk ints and tp, nick, url and ct strings; it only stores
 * values and adds no logic.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class MyTopicBean implements Serializable {
    private int id, read, fbk;
    /**
     * url is held as a plain String, and nothing here checks that it is well formed.
     */
    private String tp, nick, url, ct;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getRead() { return read; }
    public void setRead(int read) { this.read = read; }
    public int getFbk() { return fbk; }
    public void setFbk(int fbk) { this.fbk = fbk; }
    public String getTp() { return tp; }
    public void setTp(String tp) { this.tp = tp; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getCt() { return ct; }
    public void setCt(String ct) { this.ct = ct; }
}
