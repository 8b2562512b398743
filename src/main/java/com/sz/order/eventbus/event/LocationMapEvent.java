/*
 * Event carrying one BDLocation; unlike LocationEvent, it has no type field.
 */
package com.sz.order.eventbus.event;

import com.baidu.location.BDLocation;

public class LocationMapEvent {
    public BDLocation bdLocation;

    public LocationMapEvent(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }
}
