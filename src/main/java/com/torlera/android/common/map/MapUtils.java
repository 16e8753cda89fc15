package com.torlera.android.common.map;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.lang.reflect.Field;

public class MapUtils {
    /**
     * The overlay id is used as the z-index, matching the order used by MarkerOverlayManager.
     */
    public static OverlayOptions createMarkerOptions(LatLng position, BitmapDescriptor icon, int overlayId) {
        return new MarkerOptions()
                .position(position)
                .icon(icon)
                .zIndex(overlayId);
    }

    // Reads the SDK's internal init counter and initializes the map manager if it is not yet initialized
    public static void ensureMapManagerInit(){
        // The counter is read by reflection, so the field name is tied to this SDK build.
        int refCount = 0;
        try {
            // The counter's holder is an SDK internal, so it is looked up by name; where the SDK
            // lacks it, the lookup throws and refCount stays 0.
            Class<?> managerClass = Class.forName("com.baidu.platform.comapi.a");
            Object aManager = managerClass.getMethod("a").invoke(null);
            Field field = managerClass.getDeclaredField("e");
            field.setAccessible(true);
            refCount = (Integer) field.get(aManager);
        } catch (Exception e) {

            // If reflection fails, refCount stays 0 and init runs once.
            e.printStackTrace();
        }

        // Runs init 1 - refCount times when the count is 0 or negative, so a count of -2 gives
        // three calls and a positive count gives none.
        for (int i = refCount; i <= 0; i++) {
            BMapManager.init();
        }
    }

    public static void moveMapTo(BaiduMap baiduMap, LatLng target) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(target);
        // Only the target changes; zoom and other status come from the builder's defaults.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
}
