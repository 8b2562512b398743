/*
 * Carries the settings for opening a web page: an id, url, title, a win string, three boolean
 * flags and an int type. The shorter constructors all funnel into the five-argument one. That
 * constructor leaves win, isWXFriend and type at their defaults, which change only through
 * setters.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class WebViewParameter implements Serializable{

	public static final int TYPE_CHECK = 1;
	public static final int TYPE_Consult = 2;
	
	private int id;
	
	private String url;
	
	private String title;
	
	private String win;
	
	private boolean isCollect;
	
	private boolean isWXFriend;
	
	private boolean isShare;

	
	/**
	 * Starts at -1, which matches neither TYPE_CHECK nor TYPE_Consult, until setType is called.
	 */
	private int type = -1;
	
	public boolean isWXFriend() {
		return isWXFriend;
	}

	public void setIsWXFriend(boolean isWXFriend) {
		this.isWXFriend = isWXFriend;
	}

	public String getWin() {
		return win;
	}

	public void setWin(String win) {
		this.win = win;
	}

	public WebViewParameter(int id, String url, String title,
			boolean isCollect, boolean isShare) {
		super();
		this.id = id;
		this.url = url;
		this.title = title;
		this.isCollect = isCollect;
		this.isShare = isShare;
	}
	
	public WebViewParameter(int id,String url, String title, boolean isCollect) {
		this(id,url, title, isCollect, false);
	}
	
	/**
	 * Uses id 0 and turns both isCollect and isShare off.
	 */
	public WebViewParameter(String url,String title) {
		this(0,url, title, false, false);
	}

	/**
	 * Leaves url, title and win null, every flag false, id 0 and type -1.
	 */
	public WebViewParameter() {
		
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public boolean isShare() {
		return isShare;
	}

	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
