// Stand-in for Baidu search SDK: a forward geocoding answer (the stand-in makes no forward geocoding).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
