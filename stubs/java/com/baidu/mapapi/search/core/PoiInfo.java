// Stand-in for Baidu search SDK: a point of interest from the stand-in's POI data.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name, address, city;
    public LatLng location;
}
