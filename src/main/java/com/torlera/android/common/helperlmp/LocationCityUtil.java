/*
 * Turns the device location into a City taken from the bundled area_house.json. start() runs
 * LocationUtil, which calls callback(LatLng); a valid fix is reverse-geocoded, and the province
 * and city names of the address go to a background TAsync that matches them against the parsed
 * file. The task's result goes through getListenerCity, which reports a LatLng to latlngListener
 * and then the City to listener; either listener may be unset. A missing fix, a failed reverse
 * geocode and an empty parse each end with listener receiving null. destroy() cancels a pending
 * lookup and releases the geocoder.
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
import com.torlera.android.common.interactor.DataCallbackListener;
import com.torlera.android.common.map.utils.LocationUtil;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.common.utils.JsonParser;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.Province;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 按定位的城市
 */
public class LocationCityUtil implements DataCallbackListener<LatLng> {

    private Context context;
    private DataCallbackListener<City> listener;
    private DataCallbackListener<LatLng> latlngListener;
    private LocationUtil locationUtil;
    private TAsync async;
    private GeoCoder mSearch = null;
    private MOnGetGeoCoderResultListener geoCoderResultListener;

    public LocationCityUtil(Context context) {
        // Only the application context is kept, because the background task reads the asset
        // through it.
        this.context = context.getApplicationContext();
        // The map SDK is initialized before the GeoCoder below is created.
        SDKInitializer.initialize(BaseApplication.getAppContext());
        locationUtil = new LocationUtil(context, this);

        mSearch = GeoCoder.newInstance();
        geoCoderResultListener = new MOnGetGeoCoderResultListener();
        mSearch.setOnGetGeoCodeResultListener(geoCoderResultListener);
    }

    public void start() {
        locationUtil.start();
    }

    public void stop() {
        locationUtil.stop();
    }

    public void destroy() {
        if (async != null) {
            // cancel(true) may interrupt a running background parse, and its result is then not
            // delivered.
            async.cancel(true);
            async = null;
        }
        mSearch.destroy();
        geoCoderResultListener = null;
    }

    public DataCallbackListener<City> getListener() {
        return listener;
    }

    public void setListener(DataCallbackListener<City> listener) {
        this.listener = listener;
    }

    public DataCallbackListener<LatLng> getLatlngListener() {
        return latlngListener;
    }

    public void setLatlngListener(DataCallbackListener<LatLng> latlngListener) {
        this.latlngListener = latlngListener;
    }

    @Override
    public void callback(LatLng latLng) {
        // The check reads LocationUtil's stored location, and 0 on both axes counts as no fix; the
        // search itself uses the passed latLng.
        if (locationUtil.getLatLng().longitude == 0 && locationUtil.getLatLng().latitude == 0) {
            if (listener != null) {
                listener.callback(null);
            }
        } else {
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    }

    private void getListenerCity(City city) {
        // 未解析出城市
        if (city == null) {
            if (listener != null) {
                listener.callback(null);
            }
            return;
        }

        // Fake cities get the app's default LatLng and real ones get the device location; this is
        // sent before listener receives the city.
        if (city.getIsFake()) {
            if (latlngListener != null) {
                latlngListener.callback(BaseApplication.getLatLngEorre());
            }
        } else {
            if (latlngListener != null) {
                latlngListener.callback(locationUtil.getLatLng());
            }
        }

        if (listener != null) {
            listener.callback(city);
        }
    }

    private void searchDistrictId(String province, String area) {
        // A cancelled AsyncTask reports to onCancelled instead of onPostExecute, so only the
        // newest lookup reaches the listeners; a new task is made each time because an AsyncTask
        // cannot be executed twice.
        if (async != null) {
            async.cancel(false);
        }
        async = new TAsync(this);
        async.execute(new String[]{province, area});
    }

    /**
     * 解析数据
     */
    private static class TAsync extends AsyncTask<String, Void, City> {

        private WeakReference<LocationCityUtil> async;

        public TAsync(LocationCityUtil activity) {
            async = new WeakReference<>(activity);
        }

        @Override
        protected City doInBackground(String... params) {

            // A missing province or city name yields null, which ends as null for listener.
            if (params[0] == null) {
                return null;
            }

            String pname = params[0];
            if (params[1] == null) {
                return null;
            }

            String cname = params[1];

            // The bundled area_house.json is read and parsed again on every lookup. If the
            // referenced helper is gone, get() returns null and no city is produced.
            LocationCityUtil util = async.get();
            if (util == null) {
                return null;
            }
            String houseadress = MiscUtils.readAssetFile(util.context, "area_house.json");
            List<Province> mDistricts = JsonParser.changeGsonToList(houseadress, Province.class);

            if (mDistricts == null) {
                return null;
            }

            int lenght = mDistricts.size();
            for (int i = 0; i < lenght; i++) {

                // Matching is by substring, so a resolved name such as "X Province" matches an
                // entry named "X". The first matching province is searched, and if none of its
                // cities match, the loop goes on to later provinces.
                if (pname.contains(mDistricts.get(i).getName())) {
                    List<City> list = mDistricts.get(i).getChildren();
                    for (int j = 0; j < list.size(); j++) {

                        if (cname.contains(list.get(j).getName())) {
                            City city = list.get(j);
                            // The children and parent id are cleared on the returned object before
                            // it leaves the task.
                            city.setChildren(null);
                            city.setParentId(null);
                            return city;
                        }
                    }
                }
            }

            // With no match, BaseApplication.getCityEorre builds the result from the resolved city
            // name.
            City city = BaseApplication.getCityEorre(cname);

            return city;
        }

        @Override
        protected void onPostExecute(City info) {
            // The WeakReference field is never null; the referent can be, and then nobody is told.
            if (async.get() == null) {
                return;
            }
            // Both branches pass info on unchanged; getListenerCity handles the null case.
            if (info != null) {
                if (async != null) {
                    async.get().getListenerCity(info);
                }
            } else {
                if (async != null) {
                    async.get().getListenerCity(null);
                }
            }

        }
    }

    /**
     * 反地址编码--城市
     */
    private class MOnGetGeoCoderResultListener implements OnGetGeoCoderResultListener {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A null result or any error code ends with null for listener; latlngListener is not
            // called in that case.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                searchDistrictId(result.getAddressDetail().province, result.getAddressDetail().city);
            } else {
                if (listener != null) {
                    listener.callback(null);
                }
            }
        }
    }

}
