// Stands in for the Baidu map/location/search SDK (not served here): a line that BaiduMap.addOverlay made from PolylineOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    private final List<LatLng> points;

    Polyline(List<LatLng> points) {
        this.points = points;
    }

    /** Stand-in only: the points the line was made with. */
    public List<LatLng> getPoints() {
        return points;
    }
}
