/*
 * Lets the user pick a location on a map and returns it to the caller. The device location from
 * LocationClientHelper, or coordinates passed back in onActivityResult, centres the map, places a
 * marker and starts a reverse-geocode whose results fill a list of nearby points. Moving the map
 * updates the current coordinates and, while autoSearch is on, searches again. Picking a row turns
 * autoSearch off until the map is touched. sendLocation puts the stored coordinates and address on
 * the launching intent and finishes with RESULT_OK.
 */
package com.torlera.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.torlera.android.R;
import com.torlera.android.common.map.LocationClientHelper;
import com.torlera.android.common.map.MapUtils;
import com.garnovia.lawchatlib.util.LogUtil;

import java.util.ArrayList;

public class MyLocationFragment extends Activity {

    MapView mapView;
    BaiduMap baiduMap;
    MarkerOptions markerOptions;
    private GeoCoder geoCoder;
    private PoiSearch poiSearch;
    private ProgressBar progressBar;
    private LocationClientHelper locationHelper;
    private TextView sendButton;
    private ImageView backButton;
    private ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
    private ListView addressList = null;
    /**
     * Kept as a "longitude,latitude" string; sendLocation splits it on the comma, taking index 0
     * as longitude and index 1 as latitude. "0,0" is returned if nothing has set it yet.
     */
    private String location = "0,0";

    private String address = "";
    /**
     * Index of the checked row; each new geocode result resets it to 0, so the first point starts
     * checked.
     */
    private int selectedIndex = 0;
    /**
     * While true, map camera changes trigger a new search. A row click sets it false so the
     * animated move to the chosen point keeps the current list, and any map touch sets it true
     * again.
     */
    private boolean autoSearch = true;
    private Marker locationMarker = null;

    public static void resumeMap(){
        MapUtils.ensureMapManagerInit();
    }

    /**
     * getItem returns null and every id is 0; rows read poiList by position directly.
     */
    private BaseAdapter poiAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return poiList == null ? 0 : poiList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PoiInfo poiInfo = poiList.get(position);

            if (convertView == null) {
                convertView = View.inflate(MyLocationFragment.this, R.layout.item_msg_location, null);
            }

            TextView tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            tvAddress.setText(poiInfo.address);

            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvName.setText(poiInfo.name);

            CheckBox cb = (CheckBox) convertView.findViewById(R.id.cbLocation);
            // Checkboxes act as single choice: each bind derives the checked state from
            // selectedIndex, and a row click changes the index and redraws the list.
            if (selectedIndex == position) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedIndex = position;

                    // Example: a point at longitude 116.4 and latitude 39.9 is stored as
                    // "116.4,39.9".
                    location = poiInfo.location.longitude + "," + poiInfo.location.latitude;
                    address = poiInfo.address;
                    autoSearch = false;

                    moveMapTo(poiInfo.location.longitude, poiInfo.location.latitude);

                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    };

    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus arg0) {
            // The spinner is only shown when a search will follow; the geocode listener hides it
            // again.
            if(autoSearch){
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus arg0) {

        }

        @Override
        public void onMapStatusChange(MapStatus arg0) {
            // The coordinates follow the map centre on every status change even with autoSearch
            // off, so sendLocation returns the current centre; a search runs only when autoSearch
            // is on.
            location = arg0.target.longitude + "," + arg0.target.latitude;
            if(autoSearch){
                search(arg0.target.longitude, arg0.target.latitude);
            }
        }
    };

    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if(geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR){

            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

            // On a geocode error the spinner is hidden and the previous list and address are kept.
            if(result != null && result.error != SearchResult.ERRORNO.NO_ERROR){
                progressBar.setVisibility(View.GONE);
                return;
            }
            LogUtil.logErrorForObject(this, "地理编码结果。。。");

            address = result.getAddress();
            // The list and address are replaced by the result's values, and the first row is
            // checked again.
            poiList = (ArrayList<PoiInfo>) result.getPoiList();
            selectedIndex = 0;
            poiAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }
    };

    private void moveMapTo(double longitude,double latitude){
        MyLocationData locationData = new MyLocationData.Builder()
                .accuracy(3)// 设置定位数据的精度信息，单位：米
                .longitude(longitude)// 设置定位数据的经度
                .latitude(latitude)// 设置定位数据的纬度
                .build();
        // 设置定位数据
        baiduMap.setMyLocationData(locationData);

        // Zoom level 16. LatLng takes latitude first, the reverse of this method's parameter
        // order.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude),16f);
        baiduMap.animateMapStatus(update);
    }

    private void updateLocation(BDLocation location){
        MyLocationFragment.this.location = location.getLongitude() + "," + location.getLatitude();

        moveMapTo(location.getLongitude(),location.getLatitude());

        // Only one marker is kept: the previous one is removed before the shared markerOptions is
        // repositioned and added.
        if(locationMarker != null){
            locationMarker.remove();
        }

        LatLng ll = new LatLng(location.getLatitude(),
                location.getLongitude());
        BitmapDescriptor bdA = BitmapDescriptorFactory
                .fromResource(R.drawable.fswz_dibu);

        markerOptions.position(ll).icon(bdA).zIndex(3).draggable(true);

        locationMarker = (Marker) baiduMap.addOverlay(markerOptions);
        search(location.getLongitude(),location.getLatitude());
    }

    private void bindClicks(){
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendLocation();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initMap(){
        markerOptions = new MarkerOptions();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
        poiSearch = PoiSearch.newInstance();

        // Every location callback goes through updateLocation, which re-centres the map, moves the
        // marker and searches again.
        locationHelper.startLocation(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                updateLocation(location);
            }
        }, MyLocationFragment.this);

        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent event) {
                // Any touch re-enables auto search, so dragging after choosing a row refreshes the
                // list again.
                autoSearch = true;
            }
        });
    }

    private void initAddressList(){
        addressList = (ListView) findViewById(R.id.lvAddress);
        addressList.setAdapter(poiAdapter);
    }

    private void search(double longitude,double latitude){
        LatLng ll = new LatLng(latitude, longitude);

        ReverseGeoCodeOption rgo = new ReverseGeoCodeOption();
        rgo.location(ll);
        // The return value only says whether the request was sent; results arrive later in
        // geoCoderListener.
        boolean requested = geoCoder.reverseGeoCode(rgo);

        LogUtil.logErrorForObject(this,"=== " + requested);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 119 with non-null data is handled; missing extras default to 0.
        if(119 != resultCode || data == null){
            return ;
        }

        try {
            BDLocation location = new BDLocation();
            double x = data.getDoubleExtra("locationX", 0);
            double y = data.getDoubleExtra("locationY", 0);

            location.setLongitude(x);
            location.setLatitude(y);
            updateLocation(location);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The map SDK is initialized before the layout containing the MapView is inflated.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_location);
        sendButton = (TextView) findViewById(R.id.btn_locationSend);
        backButton = (ImageView) findViewById(R.id.ivBackL);
        mapView= (MapView) findViewById(R.id.bmapView1);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        progressBar = (ProgressBar) findViewById(R.id.pbLoading);
        locationHelper = new LocationClientHelper();
        // The views must be found first, because initMap and its listeners use baiduMap and
        // progressBar.
        initMap();
        bindClicks();
        initAddressList();
    }

    @Override
    public void onDestroy() {
        if(locationHelper != null){
            locationHelper.stopLocation();
        }

        // Releases the geocoder, the POI search and the map view, which were created in onCreate
        // and initMap.
        geoCoder.destroy();
        poiSearch.destroy();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        resumeMap();
        super.onResume();
    }

    public void sendLocation(){

        // The result is written onto the intent that launched this activity, with latitude and
        // longitude as doubles plus the last address.
        Intent it = getIntent();
        it.putExtra("latitude", Double.valueOf(location.split(",")[1]));
        it.putExtra("longitude", Double.valueOf(location.split(",")[0]));
        it.putExtra("address", address);
        setResult(RESULT_OK, it);
        finish();
    }
}
