/*
 * Serializable holder for the poititle, poiaddr and poiimg strings plus a latitude/longitude pair,
 * filled and read only through plain getters and setters.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class LocationInfo implements Serializable {
    private String poititle, poiaddr, poiimg;
    /**
     * These are primitive doubles, so a coordinate that was never set reads as 0.0, which callers
     * cannot tell apart from a real zero.
     */
    private double latitude, longitude;
    public String getPoititle() { return poititle; }
    public void setPoititle(String poititle) { this.poititle = poititle; }
    public String getPoiaddr() { return poiaddr; }
    public void setPoiaddr(String poiaddr) { this.poiaddr = poiaddr; }
    public String getPoiimg() { return poiimg; }
    public void setPoiimg(String poiimg) { this.poiimg = poiimg; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
}
