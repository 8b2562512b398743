/*
 * Pairs a suggest string with a list of YabiBean entries, each holding an int id and two strings.
 * Everything is kept exactly as given, with no parsing or validation.
 */
package com.sz.order.bean;

import java.io.Serializable;
import java.util.List;

public class UserStatusBean implements Serializable{

	private String suggest;
	
	private List<YabiBean> yblist;

	public String getSuggest() {
		return suggest;
	}

	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}

	public List<YabiBean> getYblist() {
		return yblist;
	}

	public void setYblist(List<YabiBean> yblist) {
		this.yblist = yblist;
	}

	/**
	 * Static nested, so entries can be built without a UserStatusBean. Because ybval is a String,
	 * any numeric use must parse it.
	 */
	public static class YabiBean implements Serializable {

		private int ybid;
		
		private String ybname;
		
		private String ybval;

		public int getYbid() {
			return ybid;
		}

		public void setYbid(int ybid) {
			this.ybid = ybid;
		}

		public String getYbname() {
			return ybname;
		}

		public void setYbname(String ybname) {
			this.ybname = ybname;
		}

		public String getYbval() {
			return ybval;
		}

		public void setYbval(String ybval) {
			this.ybval = ybval;
		}
		
	}
}
