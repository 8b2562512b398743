// Stand-in for Baidu location SDK: one position fix as LocationClient reports it.
package com.baidu.location;

/**
 * Holds eight of a fix's fields, and only latitude and longitude can be changed; Baidu's
 * BDLocation has many more fields and setters.
 */
public class BDLocation {
    private final String time, city, addrStr;
    private final int locType;
    private final float radius, direction;
    private double latitude, longitude;

    BDLocation(String time, int locType, double latitude, double longitude, float radius, float direction, String city, String addrStr) {
        this.time = time;
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.city = city;
        this.addrStr = addrStr;
    }

    public String getTime() { return time; }
    public int getLocType() { return locType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public float getDirection() { return direction; }
    public String getCity() { return city; }
    public String getAddrStr() { return addrStr; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
}
