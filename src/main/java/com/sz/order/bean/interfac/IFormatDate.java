/*
 * Extends ISortTime with a date setter, a show-date flag and a long last-time value.
 */
package com.sz.order.bean.interfac;

public interface IFormatDate extends ISortTime {
	public boolean isShowDate();

	public void setShowDate(boolean showDate);

	public void setDate(String date);

	public void setLastTime(long lastTime);
	
	public long getLastTime();
}
