/*
 * Holds a province, city and zone as public name and id fields plus an int aid, written directly
 * or through the all-fields constructor.
 */
package com.sz.order.bean;

import java.io.Serializable;

/**
 * 封装地区信息的可序列化bean
 * 
 */
public class ZoneMsgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 省份信息
	 */
	public String prov;

	/**
	 * 城市信息
	 */
	public String city;

	/**
	 * 地区
	 */
	public String zone;

	/**
	 * 省份id
	 */
	public int provid;

	/**
	 * 城市id
	 */
	public int cityid;

	/**
	 * 地区id
	 */
	public int zoneid;

	public int aid;

	public ZoneMsgBean(String prov, String city, String zone, int provid,
			int cityid, int zoneid, int aid) {
		super();
		this.prov = prov;
		this.city = city;
		this.zone = zone;
		this.provid = provid;
		this.cityid = cityid;
		this.zoneid = zoneid;
		this.aid = aid;
	}

	/**
	 * Leaves the names null and all four ints 0.
	 */
	public ZoneMsgBean() {
		super();
	}
}
