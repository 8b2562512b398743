/*
 * Serializable record with an int posid and name and posurl strings, read and written only through
 * getters and setters.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class PositionBean implements Serializable {
    private int posid;
    private String name, posurl;
    public int getPosid() { return posid; }
    public void setPosid(int posid) { this.posid = posid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPosurl() { return posurl; }
    public void setPosurl(String posurl) { this.posurl = posurl; }
}
