// Stand-in for Baidu search SDK: a keyword search in one city.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String keyword, city;

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }
}
