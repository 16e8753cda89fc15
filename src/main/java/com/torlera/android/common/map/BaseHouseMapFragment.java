package com.torlera.android.common.map;

import android.support.v4.app.Fragment;

import com.baidu.mapapi.map.TextureMapView;

/**
 * BaseMapFragment for a page whose map is a TextureMapView: the registered view is resumed and
 * paused with the fragment and destroyed in onDestroy, after the subclass has released its markers.
 */
public class BaseHouseMapFragment extends Fragment {
    private TextureMapView mapView;

    protected void bindMapView(TextureMapView mapView) {
        this.mapView = mapView;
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
