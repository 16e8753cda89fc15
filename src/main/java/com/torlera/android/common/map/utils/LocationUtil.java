/*
 * Gets one device position from the Baidu location client and passes it to a callback. start sets
 * up high-accuracy, GPS-enabled requests in the bd09ll coordinate system and begins polling. The
 * first usable fix is stored, the client is stopped and the listener is called, so each start
 * yields at most one callback. The static isNoAllowLocation flag is shared by all instances and
 * turns start into a no-op.
 */
package com.torlera.android.common.map.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.torlera.android.common.interactor.DataCallbackListener;
import com.torlera.android.common.utils.StringUtils;

/**
 * 定位
 */
public class LocationUtil implements BDLocationListener {
    public static boolean isNoAllowLocation;
    private LocationClient mLocationClient = null;
    private DataCallbackListener<LatLng> listener;
    private LatLng userLocating;

    public LocationUtil(Context context, DataCallbackListener<LatLng> listener) {
        this.listener = listener;
        mLocationClient = new LocationClient(context.getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(this);    //注册监听函数
    }

    /*开始定位*/
    public void start() {
        if (!isNoAllowLocation) {
            // Removing the listener before adding it restores the registration that stop() drops,
            // and leaves this listener registered once even when start runs repeatedly.
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.registerLocationListener(this);
            initLocation();
            mLocationClient.start();
        }
    }

    /*停止定位*/
    public void stop() {
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(this);
    }

    /*定位参数设置*/
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // Requests repeat every 1000 ms until a valid fix stops the client.
        option.setScanSpan(1000);//设置发起定位请求的间隔
        option.setOpenGps(true);//设置使用gps
        mLocationClient.setLocOption(option);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        // A fix whose latitude and longitude both come out as 0 is ignored, and polling continues.
        if (StringUtils.getEffecDouble(location.getLatitude()) == 0
                && StringUtils.getEffecDouble(location.getLongitude()) == 0) {
            return;
        }
        userLocating = new LatLng(location.getLatitude(), location.getLongitude());
        mLocationClient.stop();
        listener.callback(userLocating);
    }

    /* 获当前定位点*/
    public LatLng getLatLng() {
        return userLocating;
    }
}
