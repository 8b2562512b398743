/*
 * Holds a single pic string behind a plain getter and setter.
 */
package com.sz.order.bean;

public class CoverPicBean {
    private String pic;
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
}
