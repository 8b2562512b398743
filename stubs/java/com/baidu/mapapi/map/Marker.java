// Stand-in for Baidu map SDK: a marker BaiduMap keeps and draws.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
    final LatLng position;
    final BitmapDescriptor icon;
    private final int zIndex;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
    }

    public int getZIndex() { return zIndex; }
    public LatLng getPosition() { return position; }
}
