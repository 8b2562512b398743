/*
 * Menu entry whose title, icon and UserConfig.RightMenu id are fixed in the constructor, plus a
 * message text and show flag that can change later.
 */
package com.sz.order.bean;

import com.sz.order.config.UserConfig;

public class MenuItemBean {
    private String title, msgText;
    private int icon;
    private UserConfig.RightMenu menuId;
    /**
     * Defaults to false, so no message shows until setIsShowMsg(true) is called.
     */
    private boolean showMsg;

    public MenuItemBean(String title, int icon, UserConfig.RightMenu menuId) {
        this.title = title;
        this.icon = icon;
        this.menuId = menuId;
    }
    public String getTitle() { return title; }
    public String getMsgText() { return msgText; }
    public void setMsgText(String msgText) { this.msgText = msgText; }
    public int getIcon() { return icon; }
    public UserConfig.RightMenu getMenuId() { return menuId; }
    public boolean isShowMsg() { return showMsg; }
    public void setIsShowMsg(boolean showMsg) { this.showMsg = showMsg; }
}
