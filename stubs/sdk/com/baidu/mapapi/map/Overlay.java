// Stands in for the Baidu map/location/search SDK (not served here): something drawn on a BaiduMap; it stays in
// the map's overlay list until it is removed or the map is cleared.
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;

    Overlay() {
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
