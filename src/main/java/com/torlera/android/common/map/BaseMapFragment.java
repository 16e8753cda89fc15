package com.torlera.android.common.map;

import android.support.v4.app.Fragment;

import com.baidu.mapapi.map.MapView;

/**
 * Base of the list/map pagers' map pages: the subclass registers its MapView once it has found it,
 * and the MapView then follows the fragment's lifecycle (resumed and paused with it, destroyed in
 * onDestroy, after the subclass has released what it drew on the map).
 */
public class BaseMapFragment extends Fragment {
    private MapView mapView;

    protected void bindMapView(MapView mapView) {
        this.mapView = mapView;
    }

    // the same registration under the names that the subclasses use
    protected void setupMapView(MapView mapView) {
        bindMapView(mapView);
    }

    protected void initMapView(MapView mapView) {
        bindMapView(mapView);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
