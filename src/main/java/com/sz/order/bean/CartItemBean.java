/*
 * One cart line: product id, text fields, quantity, enable flag and float price. decode() rewrites
 * title and spename from Base64 in place and returns this, so it can chain right after parsing; it
 * should run once per item, since it decodes whatever text the fields hold.
 */
package com.sz.order.bean;

import android.text.TextUtils;
import android.util.Base64;
import java.io.Serializable;
import java.nio.charset.Charset;

public class CartItemBean implements Serializable {
    private String pid, title, img, spename, spetype;
    private int num, isenable;
    private float price;

    public CartItemBean() {
    }

    public CartItemBean(String pid, int num) {
        this.pid = pid;
        this.num = num;
    }

    /** title and spename arrive Base64-encoded. */
    public CartItemBean decode() {
        title = decode(title);
        spename = decode(spename);
        return this;
    }

    private static String decode(String s) {
        // Null or empty text is returned unchanged; other text is Base64-decoded with the default
        // flags and read as UTF-8.
        return TextUtils.isEmpty(s) ? s : new String(Base64.decode(s, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getSpename() { return spename; }
    public void setSpename(String spename) { this.spename = spename; }
    public String getSpetype() { return spetype; }
    public void setSpetype(String spetype) { this.spetype = spetype; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public int getIsenable() { return isenable; }
    public void setIsenable(int isenable) { this.isenable = isenable; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
}
