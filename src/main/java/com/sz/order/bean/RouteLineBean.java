/*
 * Holds the strings title, km, time and walk next to three Baidu map route objects, one each for
 * driving, transit and walking; any of the three may be left null.
 */
package com.sz.order.bean;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class RouteLineBean {
    /**
     * km and time are Strings, so no arithmetic or unit conversion happens here.
     */
    private String title, km, time, walk;
    private DrivingRouteLine dRouteLine;
    private TransitRouteLine tRouteLine;
    private WalkingRouteLine wRouteLine;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getKm() { return km; }
    public void setKm(String km) { this.km = km; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getWalk() { return walk; }
    public void setWalk(String walk) { this.walk = walk; }
    /**
     * The accessor names keep the single lower-case prefix letter (getdRouteLine), which matters
     * to any code that looks them up by name.
     */
    public DrivingRouteLine getdRouteLine() { return dRouteLine; }
    public void setdRouteLine(DrivingRouteLine dRouteLine) { this.dRouteLine = dRouteLine; }
    public TransitRouteLine gettRouteLine() { return tRouteLine; }
    public void settRouteLine(TransitRouteLine tRouteLine) { this.tRouteLine = tRouteLine; }
    public WalkingRouteLine getwRouteLine() { return wRouteLine; }
    public void setwRouteLine(WalkingRouteLine wRouteLine) { this.wRouteLine = wRouteLine; }
}
