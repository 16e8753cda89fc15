package com.torlera.android.common.map;

import com.baidu.mapapi.map.TextureMapView;

/**
 * The older name of BaseHouseMapFragment, with setMapView for bindMapView.
 */
public class BaseTextMapFragment extends BaseHouseMapFragment {

    protected void setMapView(TextureMapView mapView) {
        bindMapView(mapView);
    }
}
