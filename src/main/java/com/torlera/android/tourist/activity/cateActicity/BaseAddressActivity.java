/*
 * Lets a subclass pick an address either by panning a map or by choosing a province, city and
 * district in a picker dialog, and reports results through abstract callbacks. When a pan ends, a
 * delayed reverse geocode of the map centre runs. Its result shows the address and starts a
 * background task that matches the returned names against a bundled area JSON asset to find
 * district and city ids. A picker choice instead sends an HTTP geocoding request, and the returned
 * point is reverse geocoded and centred on the map. Once a district search has produced bounds,
 * pans are kept inside them. onCreate needs setupContent to make getMapView non-null before
 * initMap runs.
 */
package com.torlera.android.tourist.activity.cateActicity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.torlera.android.common.network.StringCallback;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torlera.android.BaseActivity;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.map.MapUtils;
import com.torlera.android.common.map.location.LocationTracker;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.common.view.CityPickerDialog;
import com.torlera.android.common.wheelview.address.OnAddressSelectedListener;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.District;
import com.torlera.android.tourist.model.entity.Province;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址详情（查看地址详情）
 */

public abstract class BaseAddressActivity extends BaseActivity implements OnGetDistricSearchResultListener, ValueCallback, OnAddressSelectedListener {
    /**
     * 地图控件
     */
    private MapView mapView;
    /**
     * 省市区联动选择对话框
     */
    private CityPickerDialog pickerView = null;
    /**
     * 百度地图
     */
    private BaiduMap baiduMap;
    /**
     * 地址解析搜索
     */
    private GeoCoder geoCoder = null;

    /**
     * 位置跟踪器
     */
    private LocationTracker locationTracker;
    /**
     * 行政区划搜索
     */
    private DistrictSearch districtSearch;
    /**
     * 当前城市的地域范围
     */
    private LatLngBounds bounds;
    /**
     * 主线程Handler
     */
    private Handler handler;
    /**
     * 地图空闲后延迟一定时间再进行逆地址解析
     */
    private final int mapIdleDelayMs = 800;
    /**
     * 执行逆地址解析的任务
     */
    private Runnable pendingReverseGeo = new Runnable() {
        @Override
        public void run() {
            // Reads the centre when it runs, not when it is posted, so the lookup uses wherever
            // the map finally rests.
            reverseGeocode(getMapCenter());
        }
    };
    /**
     * 目标位置
     */
    private LatLng targetLatLng;
    /**
     * 根据省市区名称查找Id
     */
    private AddressSearchTask addressSearchTask;
    /**
     * 百度地图SDK的回调
     */
    private GeoCodeListener geoCodeListener;

    private void startAreaSearch(String province, String city, String district) {
        // Only the newest lookup should report back, so a pending task is cancelled first; with
        // cancel(false) a running doInBackground finishes, but AsyncTask then skips onPostExecute.
        if (addressSearchTask != null) {
            addressSearchTask.cancel(false);
        }
        addressSearchTask = new AddressSearchTask(this);
        addressSearchTask.execute(province, city, district);
    }

    /**
     * Reached only once bounds exist. A centre inside them becomes the new target and schedules a
     * reverse geocode after the 800 ms delay; a centre outside snaps the map back to the last
     * accepted target and shows a toast.
     */
    private void onCenterChanged(LatLng center) {
        if (bounds.contains(center)) {
            targetLatLng = center;
            handler.postDelayed(pendingReverseGeo, mapIdleDelayMs);
        } else {
            MapUtils.moveMapTo(baiduMap, targetLatLng);
            showToast("不能超出当前城市");
        }
    }

    private void reverseGeocode(LatLng latLng) {
        if (latLng != null) {
            // The subclass is told about the point before the reverse geocode starts, so it can
            // clear stale address text; the geocode result arrives later in GeoCodeListener. A
            // null point is ignored.
            onLatLngSelected(latLng);
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    }

    private void initMap() {
        mapView = getMapView();
        baiduMap = mapView.getMap();
        // 开启定位
        locationTracker = new LocationTracker(this, this);
        districtSearch = DistrictSearch.newInstance();
        districtSearch.setOnDistrictSearchListener(this);
        geoCoder = GeoCoder.newInstance();
        geoCodeListener = new GeoCodeListener();
        geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Without bounds no city limit applies, so any resting position is geocoded after
                // the delay.
                if (bounds == null) {
                    handler.postDelayed(pendingReverseGeo, mapIdleDelayMs);
                } else {
                    onCenterChanged(getMapCenter());
                }
            }

        });
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // A touch-down removes a pending reverse geocode, so starting a new drag does not
                // look up a position the user is leaving.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 用户开始触摸屏幕时，取消逆地址解析任务
                    handler.removeCallbacks(pendingReverseGeo);
                }
            }
        });
    }

    private void moveMapTo(LatLng latLng) {
        // Centres the map on the point at a fixed zoom level of 14.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(latLng)
                .zoom(14)
                .build());
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    private void initPickerData() {
        // The dialog must exist before loadAreaData fills it, hence this order.
        initPicker();
        loadAreaData();
    }

    private void loadAreaData() {
        // The same asset is parsed again by AddressSearchTask in the background; here it runs on
        // the thread calling onCreate.
        String areaData = MiscUtils.readAssetFile(this, "area_house.json");
        List<Province> provinces = JsonUtils.parseArray(areaData, Province.class);
        pickerView.setProvinces(provinces);
        // Preselects a default province, city and district in the picker before the user opens it.
        pickerView.selectCity("北京市", "北京市", "朝阳区");
    }

    private void initPicker() {
        pickerView = new CityPickerDialog(this);
        pickerView.setTextSelectListener(this);
    }

    private class GeoCodeListener implements OnGetGeoCoderResultListener {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            String.format("纬度：%f 经度：%f", result.getLocation().latitude,
                    result.getLocation().longitude);
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A null or failed result is ignored, leaving the previous address shown; only success
            // shows the address and starts the id lookup.
            if (result != null) {
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    showAddress(result.getAddress(), result.getAddressDetail().street);
                    // The reverse-geocoded province, city and district names are matched against
                    // the asset's names in AddressSearchTask.
                    startAreaSearch(result.getAddressDetail().province, result.getAddressDetail().city, result.getAddressDetail().district);
                    return;
                }
            }
        }
    }

    private LatLng getMapCenter() {
        // The map status target is the visible centre, which is what pans and touches move.
        return baiduMap.getMapStatus().target;
    }

    /**
     * 获取地图控件
     *
     * @return MapView
     */
    public abstract MapView getMapView();

    /**
     * 设置内容布局
     *
     * @param savedInstanceState Bundle
     */
    protected abstract void setupContent(Bundle savedInstanceState);


    /**
     * 有输入结果
     *
     * @param geoPoint LatLng
     */
    public abstract void onLatLngSelected(LatLng geoPoint);

    @Override
    public void accept(Object latLng) {
        // Receives location fixes from LocationTracker; the cast expects every value passed here
        // to be a LatLng.
        updateLocation((LatLng) latLng);
    }

    /**
     * 城市ID更新
     *
     * @param cityId String
     */
    protected abstract void onCityIdSelected(String cityId);

    /**
     * 显示地址
     *
     * @param standardAddress String
     * @param streetNumber    String
     */
    public abstract void showAddress(String standardAddress, String streetNumber);

    /**
     * 清空地址
     */
    public abstract void clearAddress();

    @Override
    public void onTextAreaSelected(String province, String city, String area, String mapzoom) {
        // The picker's fourth value goes to onDistrictSelected as mapzoom, and the three names
        // joined with hyphens, for example "A-B-C", become the address for the HTTP geocode.
        onDistrictSelected(province, city, area, mapzoom);
        geocodeAddress(province + "-" + city + "-" + area);
    }

    /**
     * 更新地理位置
     *
     * @param latLng LatLng
     */
    public void updateLocation(LatLng latLng) {
        // Geocodes the point directly, then centres the map on it at zoom 14.
        reverseGeocode(latLng);
        moveMapTo(latLng);
    }

    /**
     * Runs the name-to-id matching off the main thread and holds the activity only through a
     * WeakReference, so a pending task does not keep it alive.
     */
    private static class AddressSearchTask extends AsyncTask<String, Void, String[]> {
        private WeakReference<BaseAddressActivity> activityRef;

        public AddressSearchTask(BaseAddressActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String[] doInBackground(String... strings) {
            return findAreaNames(strings);
        }

        @Override
        protected void onPostExecute(String[] result) {
            deliverResult(result);
        }

        /**
         * 遍历获取区域IDS
         *
         * @param names strings
         * @return String[]
         */
        protected String[] findAreaNames(String... names) {
            // A missing name from the reverse geocode yields null, which deliverResult turns into
            // clearAddress.
            if (names[0] == null || names[1] == null || names[2] == null) {
                return null;
            }
            String province = names[0], city = names[1], county = names[2];
            //解析JSON
            String areaData = MiscUtils.readAssetFile(activityRef.get(), "area_house.json");
            List<Province> provinces = JsonUtils.parseArray(areaData, Province.class);
            if (provinces == null) {
                return null;
            }
            // Matching uses containment: each geocoded name must contain the asset entry's name,
            // so a longer full name still matches a shorter entry. The first province, city and
            // district that match win, and a miss at any level gives null.
            for (int i = 0, size = provinces.size(); i < size; i++) {
                if (province.contains(provinces.get(i).getName())) {
                    List<City> cities = provinces.get(i).getChildren();
                    for (int j = 0; j < cities.size(); j++) {
                        if (city.contains(cities.get(j).getName())) {
                            List<District> counties = cities.get(j).getChildren();
                            for (int k = 0; k < counties.size(); k++) {
                                if (county.contains(counties.get(k).getName())) {
                                    // Result layout: 0 to 2 are the province, city and district
                                    // names as stored in the asset, 3 is the district id and 4 is
                                    // the city id; deliverResult reads these positions.
                                    String[] strings = new String[5];
                                    strings[0] = provinces.get(i).getName();
                                    strings[1] = cities.get(j).getName();
                                    strings[2] = counties.get(k).getName();
                                    strings[3] = counties.get(k).getId();
                                    strings[4] = cities.get(j).getId();
                                    return strings;
                                }
                            }
                        }
                    }
                }
            }

            return null;
        }

        /**
         * Runs on the main thread. On success the district id is passed as the fourth argument of
         * onDistrictSelected and the city id goes to onCityIdSelected.
         */
        protected void deliverResult(String[] result) {
            if (result != null) {
                activityRef.get().onDistrictSelected(result[0], result[1], result[2], result[3]);
                activityRef.get().onCityIdSelected(result[4]);
            } else {
                activityRef.get().clearAddress();
            }
        }
    }

    /**
     * 地址解析：根据地址获取经纬度并移动地图
     *
     * @param address String
     */
    protected final void geocodeAddress(String address) {
        // Only URLEncoder.encode can throw UnsupportedEncodingException here, and it runs before
        // request is called, so in that case no request is sent.
        try {
            // The last argument is alternating name and value pairs. The ak value is URL-encoded
            // here, while the address is passed as given.
            request(new StringCallback() {
                        @Override
                        public void onResponse(String s) {
                            // An empty response is ignored without clearing anything; a body
                            // without result.location throws JSONException, which clears the
                            // address.
                            if (!TextUtils.isEmpty(s.toString())) {
                                try {
                                    JSONObject res = new JSONObject(s.toString());
                                    JSONObject resRes = res.getJSONObject("result");
                                    JSONObject resLocation = resRes.getJSONObject("location");
                                    com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(resLocation.getDouble("lat"), resLocation.getDouble("lng"));
                                    reverseGeocode(latLng);
                                    moveMapTo(latLng);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    clearAddress();
                                }
                            }
                        }
                    }, 1, ApiUrls.mapGeocoderUrl,
                    new String[]{"output", "json", "ak", URLEncoder.encode("YOUR_BAIDU_MAP_AK", "UTF-8"), "address", address, "mcode", "YOUR_BAIDU_MAP_MCODE"});
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索行政区域
     *
     * @param cityName String
     * @param townName String
     */
    public final void searchDistrict(String cityName, String townName) {
        // The result comes back asynchronously in onGetDistrictResult, which replaces bounds.
        DistrictSearchOption districtSearchOption = new DistrictSearchOption()
                .cityName(cityName)
                .districtName(townName);
        districtSearch.searchDistrict(districtSearchOption);
    }

    /**
     * 城市被选择
     *
     * @param province String
     * @param city     String
     * @param district String
     * @param mapzoom  String
     */
    public abstract void onDistrictSelected(String province, String city, String district, String mapzoom);

    /**
     * 释放LocationTracker
     */
    public final void releaseLocationTracker() {
        // With the reference null, onResume skips start and onPause skips stop.
        if (locationTracker != null) {
            locationTracker.stop();
        }
        locationTracker = null;
    }

    /**
     * 将区域选择对话框添加到titleLayout
     */
    public final void attachPickerToTitleBar() {
        // Relies on initPickerData having built the dialog, which onCreate does before
        // setupContent.
        pickerView.show(getTitleBarView());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK init and the handler come before anything that uses them. The handler is bound to
        // the current looper, so delayed reverse geocodes run on the thread running onCreate.
        // setupContent must come before initMap, because initMap reads getMapView.
        SDKInitializer.initialize(getApplicationContext());
        handler = new Handler(Looper.myLooper());
        initPickerData();
        setupContent(savedInstanceState);
        initMap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending callbacks and the lookup task are already cancelled in onPause, which runs
        // before this; here the map view and both search objects are destroyed and dropped.
        mapView.onDestroy();
        mapView = null;
        districtSearch.destroy();
        districtSearch = null;
        geoCoder.destroy();
        geoCoder = null;
    }

    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {
        // The bounds become the smallest rectangle enclosing every vertex of every returned
        // outline; when no polylines come back, the previous bounds stay.
        List<List<LatLng>> polyLineList = districtResult.getPolylines();
        if (polyLineList != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (List<LatLng> polyline : polyLineList) {
                for (LatLng latLng : polyline) {
                    builder.include(latLng);
                }
            }
            bounds = builder.build();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The tracker is stopped and dropped rather than kept, so after a pause a later onResume
        // finds null and does not start location tracking again.
        if (locationTracker != null) {
            locationTracker.stop();
            locationTracker = null;
        }
        mapView.onPause();
        // Removes a pending reverse geocode and cancels the lookup task so neither reports back
        // while paused.
        handler.removeCallbacks(pendingReverseGeo);
        if (addressSearchTask != null) {
            addressSearchTask.cancel(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Hides the zoom buttons and scale bar on every resume.
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        if (locationTracker != null) {
            locationTracker.start();
        }
    }

    @Override
    protected void onStart() {
        // Map manager setup runs before super.onStart.
        MapUtils.ensureMapManagerInit();
        super.onStart();
    }
}
