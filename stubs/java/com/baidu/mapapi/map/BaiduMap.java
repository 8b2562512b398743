// Stand-in for Baidu map SDK: keeps the map's status, markers, info window and my-location data, and calls the app's listeners.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    final List<Marker> markers = new ArrayList<>();
    InfoWindow infoWindow;
    MyLocationData locationData;
    MyLocationConfiguration config;
    boolean myLocationEnabled;
    OnMarkerClickListener markerListener;
    OnMyLocationClickListener myLocationListener;
    private OnMapStatusChangeListener statusListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public float getMaxZoomLevel() {
        return 21;
    }

    /**
     * Unlike the Baidu SDK, which animates over time, this stub applies the update at once and
     * fires start, change and finish in a row.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        move(update.apply(status), true, true);
    }

    void move(MapStatus s, boolean start, boolean finish) {
        status = s;
        view.requestLayout();
        view.invalidate();
        if (statusListener != null) {
            if (start) statusListener.onMapStatusChangeStart(s);
            statusListener.onMapStatusChange(s);
            if (finish) statusListener.onMapStatusChangeFinish(s);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        config = configuration;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.invalidate();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        myLocationListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    /**
     * Only MarkerOptions are handled here, so any other overlay option type fails on the cast,
     * unlike the Baidu SDK, which also draws lines and shapes.
     */
    public Marker addOverlay(OverlayOptions options) {
        MarkerOptions o = (MarkerOptions) options;
        Marker m = new Marker(o.position, o.icon, o.zIndex);
        markers.add(m);
        view.invalidate();
        return m;
    }

    public void clear() {
        markers.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        if (window.view != null) {
            view.addView(window.view, new FrameLayout.LayoutParams(-2, -2));
        }
        view.invalidate();
    }

    public void hideInfoWindow() {
        if (infoWindow != null && infoWindow.view != null) {
            view.removeView(infoWindow.view);
        }
        infoWindow = null;
        view.invalidate();
    }

    /**
     * The snapshot draws only the Android view and its children into a bitmap, with no rendered
     * map tiles as the Baidu SDK would give.
     */
    public void snapshot(final SnapshotReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(b));
            callback.onSnapshotReady(b);
        });
    }
}
