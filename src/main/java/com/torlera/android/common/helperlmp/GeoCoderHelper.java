/*
 * Turns a city, or an address within a city, into coordinates through Baidu's GeoCoder and hands
 * the result to a single ValueCallback. Cities flagged fake skip the lookup and report the Beijing
 * location at once; real lookups finish in onGetGeoCodeResult. The searchingByAddress flag set by
 * the latest request decides the failure result, so starting a new request before the previous
 * answer arrives changes how that answer is treated.
 */
package com.torlera.android.common.helperlmp;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torlera.android.BaseApplication;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.tourist.model.entity.City;

public class GeoCoderHelper implements OnGetGeoCoderResultListener {

    private GeoCoder geoCoder = null;
    private ValueCallback<LatLng> resultCallback;
    private boolean searchingByAddress;

    public GeoCoderHelper(ValueCallback<LatLng> resultCallback) {
        this.resultCallback = resultCallback;

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    /**
     * The city name serves as both the city and the address of the query.
     */
    public void geocodeCity(City city) {
        searchingByAddress = false;

        if (city.getIsFake())
            resultCallback.accept(BaseApplication.getBeijingLocation());
        else
            geoCoder.geocode(new GeoCodeOption().city(city.getName()).address(city.getName()));
    }

    public void geocodeAddress(City city, String address) {
        searchingByAddress = true;

        if (city.getIsFake())
            resultCallback.accept(BaseApplication.getBeijingLocation());
        else
            geoCoder.geocode(new GeoCodeOption().city(city.getName()).address(address));
    }

    public boolean isSearchingByAddress() {
        return searchingByAddress;
    }

    /**
     * Afterwards the helper cannot start lookups, since geoCoder is null.
     */
    public void release() {
        geoCoder.destroy();
        geoCoder = null;
    }

    /**
     * A missing result or location falls back to Beijing for a city lookup but reports null for an
     * address lookup, so callers can tell an address that was not found.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        LatLng ret = null;

        if (geoCodeResult == null || geoCodeResult.getLocation() == null) {
            if (!searchingByAddress)
                ret = BaseApplication.getBeijingLocation();
        }
        else if (geoCodeResult != null && geoCodeResult.getLocation() != null)
            ret = new LatLng(geoCodeResult.getLocation().latitude, geoCodeResult.getLocation().longitude);

        resultCallback.accept(ret);
    }
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }
}
