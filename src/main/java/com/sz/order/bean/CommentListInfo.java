/*
 * Serializable holder of the strings id and token and the ints type and pageno; both ints read as
 * 0 until set, and pageno gets no range check.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class CommentListInfo implements Serializable {
    private String id, token;
    private int type, pageno;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getPageno() { return pageno; }
    public void setPageno(int pageno) { this.pageno = pageno; }
}
