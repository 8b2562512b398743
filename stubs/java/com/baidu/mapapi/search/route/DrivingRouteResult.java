// Stand-in for Baidu search SDK: the driving routes RoutePlanSearch found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
    private final List<DrivingRouteLine> lines;

    DrivingRouteResult(DrivingRouteLine line) {
        lines = Collections.singletonList(line);
    }

    public List<DrivingRouteLine> getRouteLines() { return lines; }
}
