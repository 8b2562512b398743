/*
 * Holds five strings, title, intro, date, thumbnail and url, each behind a plain getter and
 * setter; none is parsed or checked, so empty or null values pass through as given.
 */
package com.sz.order.bean;

public class HospitalTrendItemBean {
    private String title, intro, date, thumbnail, url;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
