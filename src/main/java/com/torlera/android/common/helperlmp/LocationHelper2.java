/*
 * Turns a device location fix into a city the app serves, and reports both to two optional
 * callbacks. The helper passes itself to a LocationTracker as that tracker's callback, and each
 * fix is reverse geocoded by the Baidu map SDK's GeoCoder. The geocoder's listener starts a
 * background task that matches the province and city names against a bundled asset list. The task
 * posts its result back to notifyCity on the main thread, which picks the location to report and
 * then hands on the city. Set the callbacks before start; stop ends tracking, while destroy
 * releases the task and the geocoder.
 */
package com.torlera.android.common.helperlmp;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torlera.android.BaseApplication;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.map.location.LocationTracker;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.Province;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implements ValueCallback of LatLng so that it can take the tracker's fixes in accept.
 */
public class LocationHelper2 implements com.torlera.android.common.callback.ValueCallback<LatLng> {
    /**
     * Application context, kept so the background task can read assets without holding the
     * caller's context.
     */
    private Context appContext;
    private ValueCallback<LatLng> locationCallback;///位置
    private ValueCallback<City> cityCallback;///城市
    /**
     * Only the newest lookup is kept; startCityLookup cancels the previous one before replacing
     * it.
     */
    private CityLookupTask lookupTask;///查询城市任务
    private LocationTracker locationManager;
    private ReverseGeoListener geoListener;
    private GeoCoder geoCoder = null;

    public LocationHelper2(Context context) {
        appContext = context.getApplicationContext();
        // The map SDK is initialized before GeoCoder.newInstance below, using the application's
        // own context rather than the argument.
        SDKInitializer.initialize(BaseApplication.getAppContext());
        locationManager = new LocationTracker(context, this);
        geoCoder = GeoCoder.newInstance();
        geoListener = new ReverseGeoListener();
        geoCoder.setOnGetGeoCodeResultListener(geoListener);
    }

    /**
     * A null city reaches only the city callback, and the location callback is skipped. Otherwise
     * the location callback gets the default location for a fake city, or the tracker's current
     * fix for a served one, and the city callback follows.
     */
    private void notifyCity(City city) {
        if (city == null) {///未取得城市
            if (cityCallback != null) {
                cityCallback.accept(null);
            }
            return;
        }
        if (city.getIsFake()) {
            if (locationCallback != null) {
                locationCallback.accept(BaseApplication.getBeijingLocation());///默认位置
            }
        } else {
            if (locationCallback != null) {
                locationCallback.accept(locationManager.getLocation());///返回当前定位
            }
        }

        if (cityCallback != null) {
            cityCallback.accept(city);///返回城市信息
        }
    }

    private void startCityLookup(String province, String city) {///百度定位后，查询已开放服务的城市
        if (lookupTask != null) {
            // cancel(false) lets a running background read finish, but AsyncTask then calls
            // onCancelled instead of onPostExecute, so a stale result never reaches the callbacks.
            lookupTask.cancel(false);
        }
        lookupTask = new CityLookupTask(this);
        lookupTask.execute(province, city);
    }

    public void start() {
        locationManager.start();
    }//执行用户定位

    public void startLocation() {
        start();
    }

    @Override
    public void accept(LatLng latLng) {
        // The test reads the tracker's stored location, not the latLng argument; a stored fix of
        // exactly 0,0 counts as no fix and yields a null city.
        if (locationManager.getLocation().longitude == 0 && locationManager.getLocation().latitude == 0) {
            if (this.cityCallback != null) {
                cityCallback.accept(null);
            }
        } else {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(latLng));///定位成功后，百度搜索中自动监听回调
        }
    }

    public void setCityCallback(ValueCallback<City> cityCallback) {
        this.cityCallback = cityCallback;
    }

    public void stop() {
        locationManager.stop();
    }

    public void stopLocation() {
        stop();
    }

    public void setLocationCallback(ValueCallback<LatLng> locationCallback) {
        this.locationCallback = locationCallback;
    }

    /**
     * Interrupts any running lookup and releases the geocoder; tracking itself is ended by stop.
     */
    public void destroy() {
        if (lookupTask != null) {
            lookupTask.cancel(true);
            lookupTask = null;
        }
        geoCoder.destroy();
        geoListener = null;
    }

    private static class CityLookupTask extends AsyncTask<String, Void, City> {
        /**
         * Held weakly, so a pending task does not keep the helper alive; once the helper is
         * collected, the task returns or delivers nothing.
         */
        private WeakReference<LocationHelper2> owner;

        public CityLookupTask(LocationHelper2 owner) {
            this.owner = new WeakReference<LocationHelper2>(owner);
        }

        @Override
        protected City doInBackground(String... params) {
            return lookupCity(params);
        }

        @Override
        protected void onPostExecute(City city) {
            deliverCity(city);
        }

        /**
         * Expects the province, then the city. A null in either, or a list that fails to parse,
         * gives null. A list entry matches when its name is contained in the geocoded name: a
         * geocoded "Zhejiang Province" matches an entry named "Zhejiang". When a province matches
         * but none of its cities do, the scan goes on through later provinces.
         */
        protected City lookupCity(String... strings) {
            City selectCity = null;
            if (strings[0] == null) return selectCity;
            String province = strings[0];

            if (strings[1] == null) return selectCity;
            String city = strings[1];

            LocationHelper2 helper = owner.get();
            if (helper == null) return selectCity;
            String json = MiscUtils.readAssetFile(helper.appContext, "area_house.json");///读取房子出售城市
            List<Province> provinces = JsonUtils.parseArray(json, Province.class);

            if (provinces == null) return selectCity;

            int provinceCount = provinces.size();
            for (int i = 0; i < provinceCount; i++) {//百度定位信息与服务器出售城市比对，是否已开通服务
                if (province.contains(provinces.get(i).getName())) {
                    List<City> cities = provinces.get(i).getChildren();
                    for (int j = 0; j < cities.size(); j++) {
                        if (city.contains(cities.get(j).getName())) {
                            selectCity = cities.get(j);///已开放服务，以服务器信息为准
                            // Children and parent id are cleared on the matched list entry itself
                            // before it is returned.
                            selectCity.setChildren(null);
                            selectCity.setParentId(null);
                            return selectCity;
                        }
                    }
                }
            }

            // No served city matched, so a fake city is built from the geocoded city name, and
            // notifyCity then reports the default location for it.
            selectCity = BaseApplication.createFakeCity(city);///未开通服务,采用百度定位信息

            return selectCity;
        }

        /**
         * Both branches hand the value to notifyCity; the owner is re-read each time because it
         * may have been collected.
         */
        protected void deliverCity(City city) {
            if (city != null) {
                if (owner.get() != null) {
                    owner.get().notifyCity(city);
                }
            } else { //未取得城市
                if (owner.get() != null) {
                    owner.get().notifyCity(null);
                }
            }
        }
    }
    /**
     * 地理编码查询事件回调接口
     */
    private class ReverseGeoListener implements OnGetGeoCoderResultListener {

        /**
         * 地理编码查询结果回调函数
         *
         * @param result 地理编码查询结果
         */
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        /**
         * 反地理编码查询结果回调函数
         *
         * @param result 反地理编码查询结果
         */
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A null or failed result reports a null city and starts no lookup.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                startCityLookup(result.getAddressDetail().province, result.getAddressDetail().city);///查询出售服务城市
            } else {
                if (cityCallback != null) {
                    cityCallback.accept(null);
                }
            }
        }
    }
}
