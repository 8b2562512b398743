/*
 * Serializable holder of two strings, pic and picsmall, each behind a plain getter and setter with
 * no checks.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class CoverItemBean implements Serializable {
    private String pic, picsmall;
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getPicsmall() { return picsmall; }
    public void setPicsmall(String picsmall) { this.picsmall = picsmall; }
}
