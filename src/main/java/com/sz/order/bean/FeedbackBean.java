/*
 * Implements IFormatDate and holds the private strings content, head and date, an int type, a
 * showDate flag and a long lastTime, plus public imgurl, title and price strings.
 */
package com.sz.order.bean;

import com.sz.order.bean.interfac.IFormatDate;

public class FeedbackBean implements IFormatDate {
    private String content, head, date;
    private int type;
    /**
     * showDate and lastTime start as false and 0; this class changes them only through their
     * setters.
     */
    private boolean showDate;
    private long lastTime;
    public String imgurl, title, price;
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getHead() { return head; }
    public void setHead(String head) { this.head = head; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public boolean isShowDate() { return showDate; }
    public void setShowDate(boolean showDate) { this.showDate = showDate; }
    public long getLastTime() { return lastTime; }
    public void setLastTime(long lastTime) { this.lastTime = lastTime; }
}
