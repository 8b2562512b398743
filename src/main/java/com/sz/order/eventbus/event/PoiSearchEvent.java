/*
 * Carries a list of PoiInfo results from the Baidu map search API, kept by reference.
 */
package com.sz.order.eventbus.event;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiSearchEvent {
    public List<PoiInfo> poiList;

    public PoiSearchEvent(List<PoiInfo> poiList) {
        this.poiList = poiList;
    }
}
