// Stand-in for Baidu search SDK: matches the keyword against the names, then the addresses, of the city's POIs in pois.txt; answers on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        String city = option.city.replaceFirst("市$", "");
        List<PoiInfo> byName = new ArrayList<>(), byAddress = new ArrayList<>();
        for (PoiInfo p : PoiData.all()) {
            if (!p.city.startsWith(city)) continue;
            if (p.name.contains(option.keyword)) byName.add(p);
            else if (p.address.contains(option.keyword)) byAddress.add(p);
        }
        byName.addAll(byAddress);
        final PoiResult result = new PoiResult(byName);
        handler.post(() -> {
            if (listener != null) listener.onGetPoiResult(result);
        });
        return true;
    }

    // A destroyed search hands on no answer that is still on its way.
    public void destroy() {
        listener = null;
    }
}
