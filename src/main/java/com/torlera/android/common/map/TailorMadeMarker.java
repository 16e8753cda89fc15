/*
 * Draws a single marker on a Baidu map through a ClusterRenderer, which gets its view from the
 * inner adapter; onDestroy passes teardown on to the renderer.
 */
package com.torlera.android.common.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

public class TailorMadeMarker {
    private ClusterRenderer iconGenerator;

    public TailorMadeMarker(Context context, BaiduMap map) {
        iconGenerator = new ClusterRenderer(context, map, new FClusterItem(context));
    }

    public void add(LatLng position, int index) {
        LatLng latLng = new LatLng(39.963175, 116.400244);
        iconGenerator.perform(latLng, 0);
    }

    public void onDestroy() {
        iconGenerator.onDestroy();
    }

    /**
     * Gives the renderer the same inflated view for every position, because getView ignores its
     * argument.
     */
    private static class FClusterItem implements ClusterAdapter {
        View view;

        private FClusterItem(Context context) {
            view = (ViewGroup) LayoutInflater.from(context).inflate(0, null);
        }

        @Override
        public View getView(int position) {
            return view;
        }
    }
}
