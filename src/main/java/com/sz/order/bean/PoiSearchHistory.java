/*
 * Serializable name with lat and lon doubles; equals is not overridden, so two equal-looking
 * entries stay distinct objects.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class PoiSearchHistory implements Serializable {
    private String name;
    private double lat, lon;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }
}
