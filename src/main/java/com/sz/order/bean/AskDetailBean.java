/*
 * Holds one message of an ask conversation: ints for type, ftype, face and len, strings for user,
 * image, date, content, resource, thumbnail and poi, and two more fields, showDate and lastTime.
 * Every field has only a plain getter and setter, so nothing here derives one value from another
 * or checks it.
 */
package com.sz.order.bean;

import com.sz.order.bean.interfac.IFormatDate;

public class AskDetailBean implements IFormatDate {
    private int type, ftype, face, len;
    private String userid, img, date, content, resurl, thumbnail, poi;
    /**
     * Set only from outside; no code here works it out from date.
     */
    private boolean showDate;
    /**
     * A long kept apart from the string date; nothing here converts between the two.
     */
    private long lastTime;
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getFtype() { return ftype; }
    public void setFtype(int ftype) { this.ftype = ftype; }
    public int getFace() { return face; }
    public void setFace(int face) { this.face = face; }
    public int getLen() { return len; }
    public void setLen(int len) { this.len = len; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getResurl() { return resurl; }
    public void setResurl(String resurl) { this.resurl = resurl; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getPoi() { return poi; }
    public void setPoi(String poi) { this.poi = poi; }
    public boolean isShowDate() { return showDate; }
    public void setShowDate(boolean showDate) { this.showDate = showDate; }
    public long getLastTime() { return lastTime; }
    public void setLastTime(long lastTime) { this.lastTime = lastTime; }
}
