/*
 * Shows vehicle items as markers on a Baidu map, plus a detail card for the tapped vehicle.
 * VehicleMarkerHelper holds the vehicle list, and each marker's z-index is that vehicle's index in
 * the list. A marker tap uses the index to find the vehicle, open an info window and fill the
 * card, and a tap on the card opens the vehicle detail. setItems hands vehicles to the helper and
 * then redraws through setMapVisible. Hiding the map clears every overlay, and showing it rebuilds
 * the markers. onCreateView must bind views before initMap, and initMap must run before
 * setListeners, which needs baiduMap.
 */
package com.torlera.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.map.BaseMapFragment;
import com.torlera.android.common.map.MapUtils;
import com.torlera.android.common.map.VehicleMarkerHelper;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.entity.ProductVehicle;
import com.torlera.android.tourist.model.entity.VehicleItem;

import java.util.List;

public class VehicleMapFragment extends BaseMapFragment implements View.OnClickListener {
    private MapView mapView;
    private View itemLayout;

    private BaiduMap baiduMap;
    private VehicleMarkerHelper markerManager;

    private ImageView imageView;
    private TextView priceText;
    private ImageView headIcon;
    private TextView titleText;
    private TextView contentText;
    private TextView addressText;


    /**
     * The card starts hidden and only appears once a marker is tapped, because onClick relies on
     * the tag that showItemInfo sets.
     */
    private void bindViews(View view){
        mapView = (MapView) view.findViewById(R.id.bmapView);
        itemLayout = view.findViewById(R.id.itemLayout);

        imageView = (ImageView) view.findViewById(R.id.imageview);
        priceText = (TextView) view.findViewById(R.id.tv_day_price);
        headIcon = (ImageView) view.findViewById(R.id.icon_head);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        addressText = (TextView) view.findViewById(R.id.tv_address);

        itemLayout.setOnClickListener(this);
        hideItemLayout();
    }

    private void initMap(){
        // The base class prepares the MapView before getMap is called, and the initial zoom level
        // is 14.
        initMapView(mapView);

        baiduMap = mapView.getMap();
        markerManager = new VehicleMarkerHelper(getContext(), baiduMap);
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        baiduMap.setMapStatus(msu);
    }

    private void setListeners(){
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showMarkerInfo(marker);
                // The z-index doubles as the list index; this only holds because addMarkers passes
                // the loop index i to each marker.
                VehicleItem vehicle = markerManager.getVehicles().get(marker.getZIndex());
                showItemInfo(marker.getZIndex(), vehicle );
                return false;
            }
        });

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping an empty spot on the map closes both the info window and the card.
                baiduMap.hideInfoWindow();
                hideItemLayout();

            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    private void showMarkerInfo(Marker marker) {
        InfoWindow infoWindow = markerManager.buildInfoWindow(marker.getZIndex());
        baiduMap.showInfoWindow(infoWindow);
    }

    private void showItemInfo(int position, VehicleItem item){
        ViewUtils.setVisibilityIfChanged(itemLayout, View.VISIBLE);
        // The tag keeps the vehicle index so that onClick can find the same vehicle again.
        itemLayout.setTag(position);

        if(item != null){
            ProductVehicle vehicle = item.getProduct();
            // When the product is null, the price and title keep whatever the previous vehicle
            // showed.
            if(vehicle != null){
                priceText.setText(getResources().getString(R.string.one_taday_price_, PriceFormatter.format(vehicle.getPrice())));
                titleText.setText(vehicle.getTitle() == null ? "" : vehicle.getTitle());
            }

            contentText.setText(getResources().getString(R.string.meals_comments_,item.getScore()== null ? "":item.getScore(),item.getComment()==null ? "":item.getComment()));
            addressText.setText(item.getAddress() == null ? "" : item.getAddress());

            ImageLoader.loadAvatar(headIcon, ApiUrls.imageBaseUrl + item.getUserUrl());
            ImageLoader.loadImage(imageView, ApiUrls.imageBaseUrl + item.getPicUrl());
        }
    }


    private void moveToItem(VehicleItem item){
        // The product must be non-null here, because its coordinates are read directly.
        LatLng pt = new LatLng(item.getProduct().getLat(), item.getProduct().getLng());
        MapUtils.moveMapTo(baiduMap, pt);
    }

    private void hideItemLayout(){
        ViewUtils.setVisibilityIfChanged(itemLayout, View.GONE);
    }


    public void clearMarkers(){
        // Clears the helper's data and also removes every overlay from the map itself.
        markerManager.clear();
        baiduMap.clear();
    }

    public void setItems(List<VehicleItem> list){
        markerManager.addVehicles(list);

        // Markers are drawn right away only when the fragment is not hidden. Any open card is
        // closed because its index may no longer match the data.
        setMapVisible(!isHidden());
        hideItemLayout();
    }

    public void setMapVisible(boolean visible){
        if(visible){
            ViewUtils.setVisibilityIfChanged(mapView, View.VISIBLE);
            // With an empty list, no markers are added and the camera stays where it was.
            // Otherwise the map centres on the first vehicle.
            if(markerManager.getVehicles().size() > 0){
                addMarkers();
                moveToItem(markerManager.getVehicles().get(0));
            }
        }else{
            // Overlays are dropped while hidden and rebuilt from the helper's list the next time
            // the map is shown.
            baiduMap.clear();
            hideItemLayout();
            ViewUtils.setVisibilityIfChanged(mapView, View.GONE);
        }
    }


    public void addMarkers(){
        List<VehicleItem> vehicles = markerManager.getVehicles();
        for(int i=0; i<vehicles.size(); i++){
            LatLng pt = new LatLng(vehicles.get(i).getProduct().getLat(), vehicles.get(i).getProduct().getLng());
            // The index i becomes the marker's z-index, which the marker click listener reads back
            // as a list index.
            markerManager.addMarker( pt, i);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is set by showItemInfo; the card cannot be clicked before then because it stays
        // hidden.
        int position = (Integer) v.getTag();
        VehicleItem vehicle = markerManager.getVehicles().get(position);
        String productId = vehicle.getProduct().getId();
        ProductNavigator.openVehicleDetail(getActivity(), Long.valueOf(productId).longValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_map, container,false);
        bindViews(view);
        initMap();
        setListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        // The helper is released before the MapView is destroyed, and both happen before the
        // superclass teardown.
        markerManager.release();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // The map manager is initialised before super.onStart, so that lifecycle code further up
        // can use it.
        MapUtils.ensureMapManagerInit();
        super.onStart();
    }
}
