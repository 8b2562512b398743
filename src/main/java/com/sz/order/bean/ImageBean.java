/*
 * Serializable holder of a public int id, the strings img, thu and imgurl, and a compress flag; it
 * can be built empty, from img and thu, or from id, img and thu.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {
    public int id;
    private String img, thu, imgurl;
    /**
     * compress is true after every constructor, because the field initialiser runs before each
     * constructor body and no constructor changes it.
     */
    private boolean compress = true;

    public ImageBean() {
    }

    public ImageBean(String img, String thu) {
        this.img = img;
        this.thu = thu;
    }

    /**
     * Chains to the two-argument constructor first, so img, thu and the compress default are in
     * place before id is set.
     */
    public ImageBean(int id, String img, String thu) {
        this(img, thu);
        this.id = id;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getThu() { return thu; }
    public void setThu(String thu) { this.thu = thu; }
    public String getImgurl() { return imgurl; }
    public void setImgurl(String imgurl) { this.imgurl = imgurl; }
    public boolean isCompress() { return compress; }
    public void setIsCompress(boolean compress) { this.compress = compress; }
}
