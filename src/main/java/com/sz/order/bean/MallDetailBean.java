/*
 * Serializable detail record with id, price, remain and payt ints, title, poster and content
 * strings, and a list of ImageBean entries.
 */
package com.sz.order.bean;

import java.io.Serializable;
import java.util.List;

public class MallDetailBean implements Serializable {
    /**
     * price is an int here, unlike ProductBean's float price, so a fractional amount cannot be
     * stored in this bean.
     */
    private int id, price, remain, payt;
    private String title, poster, content;
    private List<ImageBean> imglist;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getRemain() { return remain; }
    public void setRemain(int remain) { this.remain = remain; }
    public int getPayt() { return payt; }
    public void setPayt(int payt) { this.payt = payt; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPoster() { return poster; }
    public void setPoster(String poster) { this.poster = poster; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    /**
     * The list is stored and handed back as the same reference, so a caller's changes to it show
     * up inside this bean.
     */
    public List<ImageBean> getImglist() { return imglist; }
    public void setImglist(List<ImageBean> imglist) { this.imglist = imglist; }
}
