/*
 * Each method only forwards its arguments to the MapUtils method and adds no work of its own.
 */
package com.torlera.android.common.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

/**
 * The older names of two MapUtils helpers.
 */
public class ItemFOverlay {

    public static void refreshInit() {
        MapUtils.ensureMapManagerInit();
    }

    public static void moveMapView(BaiduMap baiduMap, LatLng target) {
        MapUtils.moveMapTo(baiduMap, target);
    }
}
