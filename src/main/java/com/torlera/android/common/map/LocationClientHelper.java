/*
 * Builds one LocationClient per startLocation call, registers the given listener on it, applies
 * high-accuracy GPS options and starts updates. stopLocation stops that client and unregisters the
 * listener.
 */
package com.torlera.android.common.map;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Hands the Baidu location fixes straight to a BDLocationListener, with the options LocationUtil
 * uses, until stopLocation.
 */
public class LocationClientHelper {
    private LocationClient locationClient;
    private BDLocationListener listener;

    public void startLocation(BDLocationListener listener, Context context) {
        this.listener = listener;
        // Each call builds a new client from the application context; stopLocation reaches only
        // the latest one.
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(1000);//设置发起定位请求的间隔
        option.setOpenGps(true);//设置使用gps
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public void stopLocation() {
        // Calling this before startLocation throws NullPointerException, because no client exists
        // yet.
        locationClient.stop();
        locationClient.unRegisterLocationListener(listener);
    }
}
