/*
 * List-entry record with pid, title, img and basetime strings and float price and oprice; it
 * stores values only.
 */
package com.sz.order.bean;

public class ProductListBean {
    private String pid, title, img, basetime;
    /**
     * Two separate floats; nothing here requires oprice to be at least price or computes a
     * discount from them.
     */
    private float price, oprice;
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getBasetime() { return basetime; }
    public void setBasetime(String basetime) { this.basetime = basetime; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
    public float getOprice() { return oprice; }
    public void setOprice(float oprice) { this.oprice = oprice; }
}
