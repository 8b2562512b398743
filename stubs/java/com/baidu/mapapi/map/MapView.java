// Stand-in for Baidu map SDK: a plain map view with no tiles; draws BaiduMap's markers, info window and my location, pans on drag and passes taps to the app's listeners.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private boolean zoomControls = true, dragging;
    private float downX, downY, lastX, lastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    // No tile renderer runs behind this view, so pausing, resuming and destroying it hold or release nothing.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
        invalidate();
    }

    /**
     * The scale is 256·2^zoom pixels per 360 degrees, so zoom 10 gives about 728 px per degree at
     * the centre.
     */
    private double pxPerDegree() {
        return 256 * Math.pow(2, map.status.zoom) / 360;
    }

    private float[] toScreen(LatLng p) {
        LatLng t = map.status.target;
        double k = pxPerDegree();
        return new float[]{(float) (getWidth() / 2f + (p.longitude - t.longitude) * k),
                (float) (getHeight() / 2f - (p.latitude - t.latitude) * k / Math.cos(Math.toRadians(t.latitude)))};
    }

    // Where an image anchored bottom-centre at p (raised by yOffset) lies on screen.
    private RectF bounds(Bitmap b, LatLng p, int yOffset) {
        float[] s = toScreen(p);
        float w = b == null ? 24 * dp : b.getWidth(), h = b == null ? 24 * dp : b.getHeight();
        return new RectF(s[0] - w / 2, s[1] + yOffset - h, s[0] + w / 2, s[1] + yOffset);
    }

    private void draw(Canvas c, BitmapDescriptor d, LatLng p, int yOffset) {
        Bitmap b = d == null ? null : d.getBitmap(getContext());
        if (b != null) {
            RectF r = bounds(b, p, yOffset);
            c.drawBitmap(b, r.left, r.top, null);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        c.drawColor(0xFFF2EFE9);
        // Markers are drawn in list order and zIndex is never read; the SDK stacks markers by
        // zIndex.
        for (Marker m : map.markers) {
            draw(c, m.icon, m.position, 0);
        }
        MyLocationData d = map.locationData;
        if (map.myLocationEnabled && d != null) {
            LatLng p = new LatLng(d.latitude, d.longitude);
            if (map.config != null && map.config.customMarker != null) {
                draw(c, map.config.customMarker, p, 0);
            } else {
                // The direction field is never drawn here, though the SDK turns its default
                // location icon to it when direction is enabled.
                float[] s = toScreen(p);
                paint.setColor(0x303385FF);
                c.drawCircle(s[0], s[1], (float) (d.accuracy / 111320 * pxPerDegree()), paint);
                paint.setColor(0xFF3385FF);
                c.drawCircle(s[0], s[1], 6 * dp, paint);
            }
        }
        InfoWindow w = map.infoWindow;
        if (w != null && w.bitmap != null) {
            draw(c, w.bitmap, w.position, w.yOffset);
        }
        if (zoomControls) {
            paint.setColor(0xFF555555);
            paint.setTextSize(28 * dp);
            c.drawText("+", getWidth() - 36 * dp, getHeight() - 60 * dp, paint);
            c.drawText("-", getWidth() - 34 * dp, getHeight() - 16 * dp, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        InfoWindow w = map.infoWindow;
        if (w != null && w.view != null) {
            View v = w.view;
            float[] s = toScreen(w.position);
            int left = (int) s[0] - v.getMeasuredWidth() / 2, bottom = (int) s[1] + w.yOffset;
            v.layout(left, bottom - v.getMeasuredHeight(), left + v.getMeasuredWidth(), bottom);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        // Only single-pointer drags and taps are handled; the SDK's map also zooms on pinch and
        // double tap.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) < slop) break;
                double k = pxPerDegree();
                LatLng t = map.status.target;
                LatLng target = new LatLng(t.latitude + (y - lastY) * Math.cos(Math.toRadians(t.latitude)) / k, t.longitude - (x - lastX) / k);
                map.move(new MapStatus(target, map.status.zoom), !dragging, false);
                dragging = true;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.move(map.status, false, true);
                } else {
                    tap(x, y);
                }
                break;
        }
        return true;
    }

    private void tap(float x, float y) {
        // The zoom controls are a drawn +/- in the bottom-right 48×96 dp corner: the upper half
        // zooms in and the lower half zooms out, by one level each, clamped to 3..21 by
        // MapStatusUpdate.
        if (zoomControls && x > getWidth() - 48 * dp && y > getHeight() - 96 * dp) {
            map.animateMapStatus(MapStatusUpdateFactory.zoomTo(map.status.zoom + (y < getHeight() - 48 * dp ? 1 : -1)));
            return;
        }
        InfoWindow w = map.infoWindow;
        if (w != null && w.bitmap != null && bounds(w.bitmap.getBitmap(getContext()), w.position, w.yOffset).contains(x, y)) {
            if (w.listener != null) w.listener.onInfoWindowClick();
            return;
        }
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker m = map.markers.get(i);
            if (bounds(m.icon == null ? null : m.icon.getBitmap(getContext()), m.position, 0).contains(x, y)) {
                if (map.markerListener != null) map.markerListener.onMarkerClick(m);
                return;
            }
        }
        MyLocationData d = map.locationData;
        if (map.myLocationEnabled && d != null && map.myLocationListener != null) {
            float[] s = toScreen(new LatLng(d.latitude, d.longitude));
            if (Math.hypot(x - s[0], y - s[1]) < 24 * dp) map.myLocationListener.onMyLocationClick();
        }
    }
}
