// Stand-in for Baidu search SDK: the transit routes RoutePlanSearch found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class TransitRouteResult extends SearchResult {
    private final List<TransitRouteLine> lines;

    TransitRouteResult(TransitRouteLine line) {
        lines = Collections.singletonList(line);
    }

    public List<TransitRouteLine> getRouteLines() { return lines; }
}
