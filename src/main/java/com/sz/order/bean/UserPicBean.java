/*
 * Holds two strings, thu and img, and an int xid, with plain getters and setters and no checks;
 * unset strings stay null and xid stays 0.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class UserPicBean implements Serializable {
	private String thu;
	private String img;
	private int xid;
	public String getThu() {
		return thu;
	}
	public void setThu(String thu) {
		this.thu = thu;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public int getXid() {
		return xid;
	}
	public void setXid(int xid) {
		this.xid = xid;
	}

}
