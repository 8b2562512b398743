// Stand-in for Baidu search SDK: the walking routes RoutePlanSearch found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
    private final List<WalkingRouteLine> lines;

    WalkingRouteResult(WalkingRouteLine line) {
        lines = Collections.singletonList(line);
    }

    public List<WalkingRouteLine> getRouteLines() { return lines; }
}
