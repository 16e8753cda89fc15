// Stands in for the Baidu map/location/search SDK (not served here): a filled circle (radius in metres) to add;
// BaiduMap.addOverlay keeps it as a plain Overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
    private int fillColor;
    private LatLng center;
    private Stroke stroke;
    private int radius;

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Overlay();
    }
}
