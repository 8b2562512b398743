// Stand-in for Baidu's overlayutil sample code: shows a walking route's start and end on the map.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay extends OverlayManager {
    public WalkingRouteOverlay(BaiduMap map) {
        super(map);
    }

    public void setData(WalkingRouteLine line) {
        this.line = line;
    }
}
