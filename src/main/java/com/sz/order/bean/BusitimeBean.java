/*
 * Serializable pair of week and time strings for one business-hours line, stored as given.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class BusitimeBean implements Serializable {
    private String week, time;
    public String getWeek() { return week; }
    public void setWeek(String week) { this.week = week; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
