/*
 * Embeds a Baidu map that centres on one location, marks it and any nearby products, and shows the
 * reverse-geocoded address. setLocation builds a centre marker and camera update, clears the map
 * and starts an asynchronous reverse geocode, whose result GeoCoderListener writes into the
 * address text. The add*Markers methods only add overlays, so they must run after setLocation,
 * whose clear would remove them. After destroy no other method may be called.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torlera.android.R;
import com.torlera.android.common.map.MapUtils;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;

import java.util.List;

public class DetailMapLayout extends RelativeLayout implements OnTouchListener {
    private TextureMapView mapView;
    private BaiduMap baiduMap;
    private View clickView;
    private TextView addressText;
    private GeoCoderListener geoListener;
    private GeoCoder geoCoder = null;
    private OverlayOptions markerOptions;
    private MapStatusUpdate mapStatusUpdate;
    private LatLng currentLatLng;
    private BitmapDescriptor centerIcon, hotelIcon, foodIcon, carIcon, scenicIcon;
    private TextView infoWindowText;

    public DetailMapLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * Sets the location as soon as the views exist, so the map starts centred and marked.
     */
    public DetailMapLayout(Context context, double latitude, double longitude) {
        super(context);
        initViews();
        setLocation(latitude, longitude);
    }


    public DetailMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DetailMapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void onAddressChanged(String address) {
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_map, this);
        clickView = findViewById(R.id.view_click);
        addressText = (TextView) findViewById(R.id.text_address);
        mapView = (TextureMapView) findViewById(R.id.linearmapview);
        baiduMap = mapView.getMap();
        // The listener sits on the map view's first child so that drags on the map reach onTouch.
        mapView.getChildAt(0).setOnTouchListener(this);
        geoCoder = GeoCoder.newInstance();
        geoListener = new GeoCoderListener();
        geoCoder.setOnGetGeoCodeResultListener(geoListener);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        centerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ljw_xq_zhongtubiao);
        hotelIcon = BitmapDescriptorFactory.fromResource(R.drawable.ljw_xq_minsu);
        foodIcon = BitmapDescriptorFactory.fromResource(R.drawable.ljw_xq_meishi);
        carIcon = BitmapDescriptorFactory.fromResource(R.drawable.ljw_xq_cheliang);
        scenicIcon = BitmapDescriptorFactory.fromResource(R.drawable.ljw_xq_fengjing);
        infoWindowText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.map_info_window_text, null);
    }

    /**
     * The options are built from the current location; setLocation resets them so each new
     * location gets its own marker. clear() also removes any product
     * markers added before.
     */
    private void addMarker() {
        if (markerOptions == null) {
            markerOptions = new MarkerOptions().position(currentLatLng).icon(centerIcon);
        }
        baiduMap.clear();
        baiduMap.addOverlay(markerOptions);
    }

    /**
     * Cached like the marker and reset by setLocation, so the camera moves to the current location at zoom 18.
     */
    private void updateMapStatus() {
        if (mapStatusUpdate == null) {
            mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(currentLatLng).zoom(18f).build());
        }
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * Only makes sure the map manager is set up through MapUtils; init does the same by calling
     * this.
     */
    public void release() {
        MapUtils.ensureMapManagerInit();
    }

    public void init() {
        release();
    }

    public void setLocation(double latitude, double longitude) {
        // Only the exact point (0, 0) is ignored as an unset location, so (0, 120.5) is still
        // shown. Nulling the cached options makes addMarker and updateMapStatus rebuild from the
        // new point instead of reusing the old one.
        if (latitude != 0 || longitude != 0) {
            currentLatLng = new LatLng(latitude, longitude);
            markerOptions = null;
            mapStatusUpdate = null;
            addMarker();
            updateMapStatus();
            // The address arrives later in GeoCoderListener; until then the text keeps its
            // previous value.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));
        }
    }

    /**
     * Adds one hotel-icon marker per product at its latitude and longitude, keeping the centre
     * marker. A null list adds nothing.
     */
    public void addHotelMarkers(List<ProductVo> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                LatLng latLng = new LatLng(list.get(i).getProduct().getLat(), list.get(i).getProduct().getLng());
                baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(hotelIcon));
            }
        }
    }

    /**
     * Frees the geocoder, the five icons and the map view, then nulls the fields. After this,
     * setLocation or any marker method would throw.
     */
    public void destroy() {
        geoCoder.destroy();
        geoListener = null;
        markerOptions = null;
        mapStatusUpdate = null;
        centerIcon.recycle();
        hotelIcon.recycle();
        foodIcon.recycle();
        carIcon.recycle();
        scenicIcon.recycle();
        mapView.onDestroy();
        clickView = null;
        mapView = null;
        addressText = null;
        currentLatLng = null;
        baiduMap = null;
        mapView = null;
    }

    public void addFoodMarkers(List<ProductVo> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                LatLng latLng = new LatLng(list.get(i).getProduct().getLat(), list.get(i).getProduct().getLng());
                baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(foodIcon));
            }
        }
    }

    public void addCarMarkers(List<ProductVo> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                LatLng latLng = new LatLng(list.get(i).getProduct().getLat(), list.get(i).getProduct().getLng());
                baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(carIcon));
            }
        }
    }

    /**
     * Sights carry their own coordinates, whereas products hold theirs in getProduct().
     */
    public void addScenicMarkers(List<SightVo> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                LatLng latLng = new LatLng(list.get(i).getLat(), list.get(i).getLng());
                baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(scenicIcon));
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a finger moves, the parent is told not to intercept, so a scrolling container does
        // not take over map drags. On up or cancel the parent may intercept again. Returning false
        // lets the map still handle every event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return false;
    }

    private class GeoCoderListener implements OnGetGeoCoderResultListener {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A null or failed result hides the address line instead of leaving the previous
            // address. A success shows it with the prefix and passes it to onAddressChanged.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                addressText.setText("详细地址:" + result.getAddress());
                addressText.setVisibility(View.VISIBLE);
                onAddressChanged(result.getAddress());
            } else {
                addressText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clicks are taken by clickView from the layout, not by the map itself.
     */
    public void setOnMapClick(OnClickListener listener) {
        clickView.setOnClickListener(listener);
    }
}
