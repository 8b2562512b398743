/*
 * Wraps one LocationInfo value, kept by reference exactly as passed in.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.LocationInfo;

public class SnapshotLocationEvent {
    public LocationInfo locationInfo;

    public SnapshotLocationEvent(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }
}
