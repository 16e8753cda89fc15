/*
 * Shows houses as markers on a Baidu TextureMapView. When a marker is tapped, it shows an info
 * window and a summary card with price, room type and rating; tapping the card opens the house's
 * product page. The house list and the drawing of markers and info windows live in
 * HouseMarkerHelper, and this fragment asks it for the list, whose positions double as marker
 * z-indexes. onCreateView must run before any public method, because it creates the views, the
 * helper and the listeners. Hiding the map clears the overlays while the helper keeps its houses,
 * so showing it again redraws the markers from them.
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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.map.BaseHouseMapFragment;
import com.torlera.android.common.map.HouseMarkerHelper;
import com.torlera.android.common.map.MapUtils;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.entity.HouseItem;
import com.torlera.android.tourist.model.entity.ProductHouse;

import java.util.List;

/**
 * 房加地图
 */
public class HouseMapFragment extends BaseHouseMapFragment implements View.OnClickListener {

    private TextureMapView mapView;
    private BaiduMap baiduMap;

    private View itemLayout;
    private CircleImageView iconHead;
    private ImageView imageView;
    private TextView titleView;
    private TextView priceView;
    private TextView contentView;
    private TextView addressView;

    /**
     * Holds the house list and builds markers and info windows; it is created in initMap after the
     * map exists and released in onDestroy.
     */
    private HouseMarkerHelper markerManager;

    /**
     * Stores index as the card's tag for onClick. Fields are only overwritten when item is
     * non-null, and price and title only when its product is non-null; otherwise earlier text
     * stays.
     */
    private void showItem(int index, HouseItem item) {
        ViewUtils.setVisibilityIfChanged(itemLayout, View.VISIBLE);
        itemLayout.setTag(index);
        if (item != null) {
            ProductHouse product = item.getProduct();
            if (product != null) {
                // The price is formatted by PriceFormatter and then inserted into the
                // one_day_price_ resource string.
                priceView.setText(getResources().getString(R.string.one_day_price_
                        , PriceFormatter.format(product.getPrice())));
                titleView.setText(product.getTitle() == null ? "" : product.getTitle());
            }
            // A null room type becomes empty, so the text then starts with "-". For example, room
            // type "Suite" gives "Suite-" followed by the formatted score and comment.
            contentView.setText(
                    (item.getRoomType() == null ? "" : item.getRoomType())
                            + "-"
                            + getResources().getString(R.string.meals_comments_
                            , item.getScore() == null ? "" : item.getScore()
                            , item.getComment() == null ? "" : item.getComment()));
            addressView.setText(item.getAddress() == null ? "" : item.getAddress());
            ImageLoader.load(imageView, ApiUrls.IMAGE_BASE_URL + item.getPicUrl());
            ImageLoader.loadCircle(iconHead, ApiUrls.IMAGE_BASE_URL + item.getUserUrl());
        }
    }

    private void initViews(View rootView) {

        mapView = (TextureMapView) rootView.findViewById(R.id.bmapView);

        itemLayout = rootView.findViewById(R.id.itemLayout);

        imageView = (ImageView) rootView.findViewById(R.id.imageview);
        priceView = (TextView) rootView.findViewById(R.id.tv_day_price);
        iconHead = (CircleImageView) rootView.findViewById(R.id.icon_head);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        addressView = (TextView) rootView.findViewById(R.id.tv_address);
        itemLayout.setOnClickListener(this);

        hideItemLayout();
    }

    /**
     * The z-index is the house position given to addMarker, and it is used both to build the info
     * window and to look up the house.
     */
    private void showMarkerWindow(Marker marker) {
        InfoWindow infoWindow = markerManager.buildInfoWindow(marker.getZIndex());
        baiduMap.showInfoWindow(infoWindow);
        showItem(marker.getZIndex(), markerManager.getHouses().get(marker.getZIndex()));
    }

    private void moveToItem(HouseItem item) {
        // Requires a non-null product with coordinates.
        LatLng latLng = new LatLng(item.getProduct().getLat(), item.getProduct().getLng());
        MapUtils.moveMapTo(baiduMap, latLng);
    }

    private void setListeners() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showMarkerWindow(marker);
                return false;
            }
        });
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes both the info window and the card.
                baiduMap.hideInfoWindow();
                hideItemLayout();
            }
        });
    }


    private void hideItemLayout() {
        ViewUtils.setVisibilityIfChanged(itemLayout, View.GONE);
    }

    private void initMap() {
        // registers the map view with the base fragment
        bindMapView(mapView);
        baiduMap = mapView.getMap();
        // The helper needs the BaiduMap, so it can only be built after getMap.
        markerManager = new HouseMarkerHelper(getContext(), baiduMap);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14);
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    public void clear() {
        // Helper data and overlays are cleared together so that markers and list positions stay
        // matched.
        markerManager.clear();
        baiduMap.clear();
    }

    /**
     * Appends through the helper, redraws only when the fragment is not hidden, and always hides
     * the card.
     */
    public void addItems(List<HouseItem> items) {
        this.markerManager.addHouses(items);
        setMapShown(!isHidden());
        hideItemLayout();
    }

    /**
     * When shown with houses, adds one marker per house and centres on the first house. When
     * hidden, clears the overlays and hides the card and the map, while the helper keeps its
     * houses.
     */
    public void setMapShown(boolean shown) {
        if (shown) {
            ViewUtils.setVisibilityIfChanged(mapView, View.VISIBLE);
            if (markerManager.getHouses().size() > 0) {
                addMarkers();
                moveToItem(markerManager.getHouses().get(0));
            }
        } else {
            baiduMap.clear();
            hideItemLayout();
            ViewUtils.setVisibilityIfChanged(mapView, View.GONE);
        }
    }


    public void addMarkers() {
        final List<HouseItem> list = markerManager.getHouses();
        // The position i is passed to addMarker, and the tap handler reads it back as the marker's
        // z-index; each product must be non-null.
        for (int i = 0; i < list.size(); i++) {
            LatLng latLng = new LatLng(list.get(i).getProduct().getLat(), list.get(i).getProduct().getLng());
            markerManager.addMarker(latLng, i);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer set by showItem. Long.valueOf throws NumberFormatException if the
        // product id is not a decimal number.
        int index = (Integer) view.getTag();
        String id = markerManager.getHouses().get(index).getProduct().getId();
        ProductNavigator.openHouse(getActivity(), Long.valueOf(id).longValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hosue_map, container, false);
        initViews(view);
        initMap();
        setListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the helper before the base class tears down.
        markerManager.release();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Map manager initialisation runs before super.onStart.
        MapUtils.ensureMapManagerInit();
        super.onStart();
    }
}
