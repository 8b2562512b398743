// Stand-in data for Baidu search SDK: the POIs in pois.txt that the stand-in searches answer from.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiData {
    private static List<PoiInfo> all;

    public static synchronized List<PoiInfo> all() {
        if (all == null) {
            all = new ArrayList<>();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(PoiData.class.getResourceAsStream("pois.txt"), "UTF-8"))) {
                for (String line; (line = r.readLine()) != null; ) {
                    if (line.startsWith("#") || line.trim().isEmpty()) continue;
                    String[] f = line.split("\\|");
                    PoiInfo p = new PoiInfo();
                    p.name = f[0];
                    p.address = f[1];
                    p.city = f[2];
                    p.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
                    all.add(p);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return all;
    }

    // The POIs within radius metres of p, nearest first.
    public static List<PoiInfo> near(final LatLng p, double radius) {
        List<PoiInfo> out = new ArrayList<>();
        for (PoiInfo i : all()) {
            if (DistanceUtil.getDistance(p, i.location) <= radius) out.add(i);
        }
        Collections.sort(out, (a, b) -> Double.compare(DistanceUtil.getDistance(p, a.location), DistanceUtil.getDistance(p, b.location)));
        return out;
    }
}
