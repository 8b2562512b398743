/*
 * Serializable holder of the strings nick, ct and tp, an int ispub, a float star and an imglist of
 * ImageBean items.
 */
package com.sz.order.bean;

import java.io.Serializable;
import java.util.List;

public class EvaluationBean implements Serializable {
    private String nick, ct, tp;
    private int ispub;
    private float star;
    /**
     * ImageBean is Serializable too, so a non-null imglist serializes with this bean as long as
     * the list implementation itself is serializable.
     */
    private List<ImageBean> imglist;
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getCt() { return ct; }
    public void setCt(String ct) { this.ct = ct; }
    public String getTp() { return tp; }
    public void setTp(String tp) { this.tp = tp; }
    public int getIspub() { return ispub; }
    public void setIspub(int ispub) { this.ispub = ispub; }
    public float getStar() { return star; }
    public void setStar(float star) { this.star = star; }
    public List<ImageBean> getImglist() { return imglist; }
    public void setImglist(List<ImageBean> imglist) { this.imglist = imglist; }
}
