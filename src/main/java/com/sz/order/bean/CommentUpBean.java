/*
 * Plain holder of the strings id, token and say and the ints type and uid; every setter stores its
 * argument as given, so null strings pass through unchanged.
 */
package com.sz.order.bean;

public class CommentUpBean {
    private String id, token, say;
    private int type, uid;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getSay() { return say; }
    public void setSay(String say) { this.say = say; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
}
