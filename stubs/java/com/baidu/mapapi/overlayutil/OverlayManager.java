// Stand-in for Baidu's overlayutil sample code: puts a route's start and end markers on a BaiduMap and claims clicks on them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap map;
    private final List<Marker> markers = new ArrayList<>();
    RouteLine<?> line;

    OverlayManager(BaiduMap map) {
        this.map = map;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /**
     * Adds only start and end markers and skips null icons; Baidu's route overlays also draw the
     * route line and use default icons.
     */
    public void addToMap() {
        if (line != null) {
            add(line.getStarting(), getStartMarker());
            add(line.getTerminal(), getTerminalMarker());
        }
    }

    private void add(RouteNode node, BitmapDescriptor icon) {
        if (icon != null) markers.add(map.addOverlay(new MarkerOptions().position(node.getLocation()).icon(icon)));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return markers.contains(marker);
    }
}
