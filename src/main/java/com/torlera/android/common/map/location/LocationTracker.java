package com.torlera.android.common.map.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.torlera.android.common.callback.ValueCallback;

/**
 * 定位: passes every Baidu fix to the callback while started, a failed fix included (it reads as
 * 0,0, which callers take for "location off"); getLocation is the last fix, null before the first.
 */
public class LocationTracker implements BDLocationListener {
    /**
     * Set by LocationHelper when the user declines location, as AppLocationHelper sets
     * LocationUtil.isNoAllowLocation; start then does nothing, for every tracker.
     */
    public static boolean permissionGranted;

    private LocationClient locationClient;
    private ValueCallback<LatLng> callback;
    private LatLng location;

    public LocationTracker(Context context, ValueCallback<LatLng> callback) {
        this.callback = callback;
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(this);
    }

    public void start() {
        if (!permissionGranted) {
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
            option.setCoorType("bd09ll");//设置返回的定位结果坐标系
            option.setScanSpan(1000);//设置发起定位请求的间隔
            option.setOpenGps(true);//设置使用gps
            locationClient.setLocOption(option);
            locationClient.start();
        }
    }

    public void stop() {
        locationClient.stop();
    }

    public LatLng getLocation() {
        return location;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        location = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        callback.accept(location);
    }
}
