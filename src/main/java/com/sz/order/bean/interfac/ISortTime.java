/*
 * Declares one method, getDate, returning the date as a String.
 */
package com.sz.order.bean.interfac;

public interface ISortTime {
	
	public String getDate();
}
