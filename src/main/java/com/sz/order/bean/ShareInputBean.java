/*
 * Serializable share request: id and win are fixed by the constructor, title and url can change,
 * and a ShareEnum channel is set later.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class ShareInputBean implements Serializable {
    private int id;
    private String title, win, url;
    private ShareEnum shareEnum;

    public ShareInputBean(int id, String title, String win) {
        this.id = id;
        this.title = title;
        this.win = win;
    }

    /** The channel the share went to, as logged by UPDATE_SHARE_LOG. */
    public String getType() {
        // Returns "" until setShareEnum is called and the constant's name after that, so qzone
        // gives "qzone".
        return shareEnum == null ? "" : shareEnum.name();
    }

    /**
     * getType returns these names as they are written, so renaming a constant changes the text it
     * reports.
     */
    public enum ShareEnum {
        weixin, weixinFriends, sina, qq, qzone, douban
    }
    public int getId() { return id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getWin() { return win; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public void setShareEnum(ShareEnum shareEnum) { this.shareEnum = shareEnum; }
}
