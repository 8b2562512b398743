// Stand-in for Baidu search SDK: the first page (10) of the POIs a city search matched.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final int total;
    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> matched) {
        total = matched.size();
        pois = total == 0 ? null : matched.subList(0, Math.min(10, total));
        error = total == 0 ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public int getTotalPoiNum() { return total; }
    public List<PoiInfo> getAllPoi() { return pois; }
}
