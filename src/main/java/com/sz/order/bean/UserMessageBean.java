/*
 * Holds eleven integer counters, each read and written only through its own getter and setter,
 * with no logic linking them. Any counter that is never set reads as 0. The class is Serializable
 * but declares no serialVersionUID, so Java derives one from the class shape. Adding, removing or
 * retyping a field therefore makes earlier serialized forms unreadable.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class UserMessageBean implements Serializable{

	private int couponmsg;
	
	private int news;
	
	private int topics;
	
	private int connect;
	
	private int book;
	
	private int orders;
	
	private int pros;
	
	private int cbook;
	
	private int backp;
	
	private int primsg;
	
	private int sysmsg;

	public int getCouponmsg() {
		return couponmsg;
	}

	public void setCouponmsg(int couponmsg) {
		this.couponmsg = couponmsg;
	}

	public int getNews() {
		return news;
	}

	public void setNews(int news) {
		this.news = news;
	}

	public int getTopics() {
		return topics;
	}

	public void setTopics(int topics) {
		this.topics = topics;
	}

	public int getConnect() {
		return connect;
	}

	public void setConnect(int connect) {
		this.connect = connect;
	}

	public int getBook() {
		return book;
	}

	public void setBook(int book) {
		this.book = book;
	}

	public int getOrders() {
		return orders;
	}

	public void setOrders(int orders) {
		this.orders = orders;
	}

	public int getPros() {
		return pros;
	}

	public void setPros(int pros) {
		this.pros = pros;
	}

	public int getCbook() {
		return cbook;
	}

	public void setCbook(int cbook) {
		this.cbook = cbook;
	}

	public int getBackp() {
		return backp;
	}

	public void setBackp(int backp) {
		this.backp = backp;
	}

	public int getPrimsg() {
		return primsg;
	}

	public void setPrimsg(int primsg) {
		this.primsg = primsg;
	}

	public int getSysmsg() {
		return sysmsg;
	}

	public void setSysmsg(int sysmsg) {
		this.sysmsg = sysmsg;
	}
	
}
