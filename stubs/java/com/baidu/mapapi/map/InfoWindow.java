// Stand-in for Baidu map SDK: a pop-up over a map point, either an image (with a click listener) or a live view.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final BitmapDescriptor bitmap;
    final View view;
    final LatLng position;
    final int yOffset;
    final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this(bitmap, null, position, yOffset, listener);
    }

    public InfoWindow(View view, LatLng position, int yOffset) {
        this(null, view, position, yOffset, null);
    }

    private InfoWindow(BitmapDescriptor bitmap, View view, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.bitmap = bitmap;
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }
}
