/*
 * Holds one place as a title, a street address and a latitude/longitude pair, and is Serializable
 * so a place can travel whole through Java serialization.
 */
package com.sz.order.bean;

import java.io.Serializable;

public class LocationBean implements Serializable {
    private String title, address;
    /**
     * These are primitive doubles, so a coordinate that was never set reads as 0.0, not null.
     */
    private double latitude, longitude;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
}
