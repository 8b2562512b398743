// Stand-in for Baidu map SDK: base of the overlay descriptions BaiduMap.addOverlay takes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
