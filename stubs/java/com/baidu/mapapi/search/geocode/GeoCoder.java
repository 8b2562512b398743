// Stand-in for Baidu search SDK: reverse geocoding answers with the (up to 10) pois.txt POIs within 3 km of the point, nearest first, on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiData;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        List<PoiInfo> near = PoiData.near(option.location, 3000);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(new ArrayList<>(near.subList(0, Math.min(10, near.size()))));
        handler.post(() -> {
            if (listener != null) listener.onGetReverseGeoCodeResult(result);
        });
        return true;
    }

    // A destroyed coder hands on no answer that is still on its way.
    public void destroy() {
        listener = null;
    }
}
