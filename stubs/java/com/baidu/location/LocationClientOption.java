// Stand-in for Baidu location SDK: the options LocationClient honours (coordinate type, address, GPS).
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    boolean needAddress, openGps;

    public void setCoorType(String coorType) { this.coorType = coorType; }
    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
}
