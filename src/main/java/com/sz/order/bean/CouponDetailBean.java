/*
 * Serializable holder mixing four private strings behind accessors with public fields read and
 * written directly, including lists of ImageUrlBean, CouponHospitalBean and CouponListBean items.
 */
package com.sz.order.bean;

import java.io.Serializable;
import java.util.List;

public class CouponDetailBean implements Serializable {
    private String title, content, intro, tips;
    public int id, isbanytime, isbtimeout, rankcnt, sale;
    public String price, oprice;
    public float point;
    public List<ImageUrlBean> adlist;
    public List<CouponHospitalBean> hoslist;
    public List<CouponListBean> list;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }
    public String getTips() { return tips; }
    public void setTips(String tips) { this.tips = tips; }
    /**
     * Nested wrapper for a single public imgurl string; it is Serializable so that a non-null
     * adlist can serialize along with the outer bean.
     */
    public static class ImageUrlBean implements Serializable {
        public String imgurl;
    }
}
