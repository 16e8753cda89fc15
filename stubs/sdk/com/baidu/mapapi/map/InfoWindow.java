// Stands in for the Baidu map/location/search SDK (not served here): a view or an image shown above a point;
// BaiduMap.showInfoWindow keeps it until it is hidden.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    private final View view;
    private final BitmapDescriptor bitmapDescriptor;
    private final LatLng position;
    private final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.bitmapDescriptor = null;
        this.position = position;
        this.yOffset = yOffset;
    }

    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.view = null;
        this.bitmapDescriptor = bitmapDescriptor;
        this.position = position;
        this.yOffset = yOffset;
    }

    /** Stand-in only: the view given, or null for an image window. */
    public View getView() {
        return view;
    }

    /** Stand-in only: the image given, or null for a view window. */
    public BitmapDescriptor getBitmapDescriptor() {
        return bitmapDescriptor;
    }

    /** Stand-in only: the point the window stands above. */
    public LatLng getPosition() {
        return position;
    }

    /** Every caller passes null for it, so the stand-in declares no method. */
    public interface OnInfoWindowClickListener {
    }
}
