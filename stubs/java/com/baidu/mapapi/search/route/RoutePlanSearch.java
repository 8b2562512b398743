// Stand-in for Baidu search SDK: plans each route as one straight step from start to end (named after the nearest POI in pois.txt), timed at walking, bus or driving speed; answers on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.poi.PoiData;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    private static RouteNode node(PlanNode p) {
        List<PoiInfo> near = PoiData.near(p.location, 500);
        return RouteNode.titleAndLocation(near.isEmpty() ? "" : near.get(0).name, p.location);
    }

    private static String name(RouteNode n, String otherwise) {
        return n.getTitle().isEmpty() ? otherwise : n.getTitle();
    }

    // e.g. "从深圳市民中心向东北步行800米，到达莲花山公园"
    private static String say(RouteNode a, RouteNode b, String verb, int metres) {
        LatLng p = a.getLocation(), q = b.getLocation();
        double angle = Math.atan2(q.latitude - p.latitude, (q.longitude - p.longitude) * Math.cos(Math.toRadians(p.latitude)));
        String dir = new String[]{"东", "东北", "北", "西北", "西", "西南", "南", "东南"}[(int) Math.round(angle / (Math.PI / 4) + 8) % 8];
        return "从" + name(a, "起点") + "向" + dir + verb + metres + "米，到达" + name(b, "终点");
    }

    /**
     * Always answers with one route and no error, even for a zero-length trip; the SDK's online
     * search can fail or find nothing.
     */
    public boolean walkingSearch(WalkingRoutePlanOption option) {
        RouteNode a = node(option.from), b = node(option.to);
        int d = (int) DistanceUtil.getDistance(a.getLocation(), b.getLocation());
        WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep(a, b, d, say(a, b, "步行", d), "直行到达" + name(b, "终点"));
        // The duration uses a fixed 1.2 m/s, so 1000 m gives 833 s.
        final WalkingRouteResult result = new WalkingRouteResult(new WalkingRouteLine(a, b, step, (int) (d / 1.2)));
        handler.post(() -> {
            if (listener != null) listener.onGetWalkingRouteResult(result);
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        RouteNode a = node(option.from), b = node(option.to);
        int d = (int) DistanceUtil.getDistance(a.getLocation(), b.getLocation());
        DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep(a, b, d, say(a, b, "行驶", d), "直行到达" + name(b, "终点"));
        // The duration uses a fixed 8.3 m/s, so 1000 m gives 120 s.
        final DrivingRouteResult result = new DrivingRouteResult(new DrivingRouteLine(a, b, step, (int) (d / 8.3)));
        handler.post(() -> {
            if (listener != null) listener.onGetDrivingRouteResult(result);
        });
        return true;
    }

    // Under 1 km the trip is walked; otherwise it is one bus ride in the requested city.
    public boolean transitSearch(TransitRoutePlanOption option) {
        RouteNode a = node(option.from), b = node(option.to);
        int d = (int) DistanceUtil.getDistance(a.getLocation(), b.getLocation());
        boolean walk = d < 1000;
        TransitRouteLine.TransitStep step = new TransitRouteLine.TransitStep(a, b, d, say(a, b, walk ? "步行" : "乘公交", d),
                walk ? TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING : TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE,
                walk ? null : new VehicleInfo((option.city == null ? "" : option.city) + "公交"));
        // The trip is timed at 1.2 m/s below 1000 m and at 5.5 m/s otherwise, so 2200 m by bus
        // gives 400 s.
        final TransitRouteResult result = new TransitRouteResult(new TransitRouteLine(a, b, step, (int) (walk ? d / 1.2 : d / 5.5)));
        handler.post(() -> {
            if (listener != null) listener.onGetTransitRouteResult(result);
        });
        return true;
    }

    // A destroyed search hands on no answer that is still on its way.
    public void destroy() {
        listener = null;
    }
}
