/*
 * Item record holding a pid, an int price and title and img strings, with accessors only.
 */
package com.sz.order.bean;

public class MallItemBean {
    /**
     * price is an int here, while ProductListBean keeps its prices as float.
     */
    private int pid, price;
    private String title, img;
    public int getPid() { return pid; }
    public void setPid(int pid) { this.pid = pid; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
}
