// Stand-in for Baidu search SDK: a POI detail answer (the stand-in makes no detail searches).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
