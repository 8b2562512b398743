/*
 * Event carrying a Baidu BDLocation fix together with an int type given by the poster.
 */
package com.sz.order.eventbus.event;

import com.baidu.location.BDLocation;

public class LocationEvent {
    public BDLocation mBDLocation;
    public int type;

    public LocationEvent(BDLocation bdLocation, int type) {
        mBDLocation = bdLocation;
        this.type = type;
    }
}
