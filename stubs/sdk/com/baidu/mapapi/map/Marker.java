// Stands in for the Baidu map/location/search SDK (not served here): a marker that BaiduMap.addOverlay made from MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final int zIndex;
    private float alpha = 1f;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /** Stand-in only: the alpha last set, 1 at first. */
    public float getAlpha() {
        return alpha;
    }

    /** Stand-in only: the icon the marker was made with. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
