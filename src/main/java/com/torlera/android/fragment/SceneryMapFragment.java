/*
 * Map half of the scenery screen: it keeps its own copy of the sights fed by the activity, draws
 * one marker per sight, and on a marker tap centres the map, shows an info window with the title
 * and shows a bottom card. A marker's z-index links these steps: addMarkers assigns the list
 * index, the marker click reads getZIndex to find the sight, showItem stores it as the card's tag,
 * and onClick reads the tag to open the detail page. setMapVisible(true) draws the markers and
 * centres on the first sight; false clears the overlays and hides the card and the map.
 * onCreateView must call initViews, then initMap, then setMapListeners, because the listeners need
 * baiduMap.
 */
package com.torlera.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.map.BaseMapFragment;
import com.torlera.android.common.map.MapUtils;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.SceneryDisplayActivity;
import com.torlera.android.tourist.model.cateEntity.SightVo;

import java.util.ArrayList;
import java.util.List;

public class SceneryMapFragment extends BaseMapFragment implements View.OnClickListener {
    private MapView mapView;
    private BaiduMap baiduMap;
    private SceneryDisplayActivity activity;

    /**
     * One bitmap shared by every marker, recycled in onDestroy.
     */
    private BitmapDescriptor markerIcon;
    private View itemLayout;
    private ImageView imageView;
    private TextView titleView;
    private TextView addressView;
    private View infoWindowView;
    private TextView infoWindowTitle;
    /**
     * Marker z-indices point into this list, so it must keep the order it had when addMarkers ran.
     */
    private List<SightVo> sights;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scenery_map, container, false);
        initViews(view);
        initMap();
        setMapListeners();
        return view;
    }

    private void initViews(View view) {
        activity = (SceneryDisplayActivity) getActivity();
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_scenery_marker_def);
        mapView = (MapView) view.findViewById(R.id.bmapView);
        itemLayout = view.findViewById(R.id.itemLayout);
        imageView = (ImageView) view.findViewById(R.id.imageview);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        addressView = (TextView) view.findViewById(R.id.tv_content);
        itemLayout.setOnClickListener(this);

        // Inflated without a parent because it serves only as the content of an InfoWindow.
        infoWindowView = LayoutInflater.from(getContext()).inflate(R.layout.map_info_window_scenery, null);
        infoWindowTitle = (TextView) infoWindowView.findViewById(R.id.accountContent);

        sights = new ArrayList<>();
        // The card stays hidden until a marker is tapped.
        hideItem();
    }

    private void moveToSight(SightVo sightVo) {
        LatLng center = new LatLng(sightVo.getLat(), sightVo.getLng());
        MapUtils.moveMapTo(baiduMap, center);
    }

    private void setMapListeners() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                MapUtils.moveMapTo(baiduMap, marker.getPosition());
                showInfoWindow(sights.get(marker.getZIndex()));
                showItem(marker.getZIndex(), sights.get(marker.getZIndex()));
                // Returning true consumes the tap.
                return true;
            }
        });

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map dismisses both the info window and the card.
                baiduMap.hideInfoWindow();
                hideItem();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // POI taps are not consumed.
                return false;
            }
        });
    }

    private void showInfoWindow(SightVo sightVo) {
        if (sightVo != null) {
            infoWindowTitle.setText(sightVo.getTitle() == null ? "" : sightVo.getTitle());
        }

        LatLng latLng = new LatLng(sightVo.getLat(), sightVo.getLng());
        // A y-offset of 0 anchors the window at the sight's own point.
        InfoWindow mInfoWindow = new InfoWindow(infoWindowView, latLng, 0);
        baiduMap.showInfoWindow(mInfoWindow);
    }

    private void hideItem() {
        ViewUtils.setVisibilityIfChanged(itemLayout, View.GONE);
    }

    private void initMap() {
        setupMapView(mapView);

        baiduMap = mapView.getMap();
        // The map starts at zoom level 14.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14F);
        baiduMap.setMapStatus(u);
    }

    public void clearSights() {
        sights.clear();
    }

    public void addSights(List<SightVo> sights) {
        // Appends to the list; clearSights must run first to replace the whole set.
        this.sights.addAll(sights);
    }

    public void setMapVisible(boolean visible) {
        if (visible) {
            ViewUtils.setVisibilityIfChanged(mapView, View.VISIBLE);
            if (sights.size() > 0) {
                addMarkers();
                moveToSight(sights.get(0));
            }
        } else {
            // clear() removes every marker and the info window; they are drawn again the next time
            // the map is made visible.
            baiduMap.clear();
            hideItem();
            ViewUtils.setVisibilityIfChanged(mapView, View.GONE);
        }
    }

    public void addMarkers() {
        int index = 0;
        List<SightVo> sights = this.sights;
        for (int i = 0; i < sights.size(); i++) {
            LatLng latLng = new LatLng(sights.get(i).getLat(), sights.get(i).getLng());
            // the marker's z-index carries the sight's position in the list
            baiduMap.addOverlay(MapUtils.createMarkerOptions(latLng, markerIcon, index++));
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer that showItem set from the marker's z-index.
        int position = (int) v.getTag();
        ProductNavigator.openDetail(getActivity(), sights.get(position).getId(), sights.get(position).getUserId(),activity.city);
    }

    @Override
    public void onStart() {
        // The map manager is initialised before super.onStart.
        MapUtils.ensureMapManagerInit();
        super.onStart();
    }

    private void showItem(int zIndex, SightVo sight) {
        ViewUtils.setVisibilityIfChanged(itemLayout, View.VISIBLE);
        itemLayout.setTag(zIndex);
        if (sight != null) {
            titleView.setText(sight.getTitle() == null ? "" : sight.getTitle());
            addressView.setText(sight.getAddress() == null ? "" : sight.getAddress());

            // The image URL is the base image URL followed by the sight's data field.
            ImageLoader.displayImage(imageView, ApiUrls.imageBaseUrl + sight.getData());
        }
    }

    @Override
    public void onDestroy() {
        markerIcon.recycle();
        super.onDestroy();
    }
}
