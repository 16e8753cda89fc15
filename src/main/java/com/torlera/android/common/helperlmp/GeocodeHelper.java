/*
 * Forward-geocodes a city or a street address with the map SDK's GeoCoder and hands one LatLng to
 * the listener given at construction. Cities flagged as fake skip the search and get
 * BaseApplication.getLatLngEorre() at once. When the result has no location, the isSchAddress flag
 * set by the last search call decides the fallback: a city search gets that default and an address
 * search gets null. Call onDestroy once, and do not search after it, because the geocoder
 * reference is then null.
 */
package com.torlera.android.common.helperlmp;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torlera.android.BaseApplication;
import com.torlera.android.common.interactor.DataCallbackListener;
import com.torlera.android.tourist.model.entity.City;

/**
 * @Description :地址解析
 */
public class GeocodeHelper implements OnGetGeoCoderResultListener {

    private DataCallbackListener<LatLng> latlngListener;
    private GeoCoder mSearch = null;
    /**
     * This flag is shared by all searches, so with two searches in flight the later call's mode
     * applies to both results.
     */
    private boolean isSchAddress;//是否是搜索地址详情

    public GeocodeHelper(DataCallbackListener<LatLng> listener) {
        latlngListener = listener;
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    public boolean isSreachAddress() {
        return isSchAddress;
    }

    /**
     * 搜索经纬度--城市（中心点）
     *
     * @param city
     */
    public void searchLatLng(City city) {
        isSchAddress = false;
        if (city.getIsFake()) {
            latlngListener.callback(BaseApplication.getLatLngEorre());
        } else {
            mSearch.geocode(new GeoCodeOption().city(city.getName()).address(city.getName()));
        }
    }

    /**
     * 搜索经纬度--地址（具体地址）
     *
     * @param city
     */
    public void searchAddressLatLng(City city, String address) {
        isSchAddress = true;
        if (city.getIsFake()) {
            latlngListener.callback(BaseApplication.getLatLngEorre());
        } else {
            mSearch.geocode(new GeoCodeOption().city(city.getName()).address(address));
        }
    }

    public void onDestroy() {
        mSearch.destroy();
        mSearch = null;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        LatLng latLng = null;
        if (result != null && result.getLocation() != null) {//获取位置
            latLng = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
        } else {
            if (!isSchAddress) {//如果搜索的是城市--给个默认值
                latLng = BaseApplication.getLatLngEorre();
            }
        }
        // The listener is called on every result, and receives null only for a failed address
        // search.
        latlngListener.callback(latLng);
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }


}
