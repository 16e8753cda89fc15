/*
 * Shows food items as markers on a Baidu map, and when a marker is tapped, shows an info window
 * with the item's title plus a summary card for that item; tapping the card opens the item's
 * product page. Callers supply data through addItems and clear. foodItems is the shared list whose
 * positions double as marker z-indexes, so a tapped marker's z-index indexes straight back into
 * it. onCreateView must run first, because initViews, initMap and setListeners create the views,
 * map and listeners that every public method uses. Hiding the map clears its overlays but keeps
 * foodItems, so showing it again rebuilds the markers from the list.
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.map.BaseMapFragment;
import com.torlera.android.common.map.MapUtils;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.entity.FoodItem;
import com.torlera.android.tourist.model.entity.ProductFood;

import java.util.ArrayList;
import java.util.List;

public class FoodMapFragment extends BaseMapFragment implements View.OnClickListener {

    private MapView mapView;
    private BaiduMap baiduMap;

    private View itemLayout;
    private CircleImageView iconHead;
    private TextView titleView;
    private TextView contentView;
    private ImageView imageView;
    private TextView addressView;

    private View infoWindowLayout;
    private TextView infoWindowAccount;

    private BitmapDescriptor markerIcon;
    /**
     * Entries stay in insertion order, and both marker z-indexes and the card's tag are positions
     * in this list, so it changes only through addItems and clear.
     */
    private List<FoodItem> foodItems;

    /**
     * Stores index as the card's tag so onClick can find the item again. Text is only overwritten
     * when item is non-null, and the title only when its product is non-null; otherwise the card
     * keeps its previous text.
     */
    private void showItem(int index, FoodItem item) {
        ViewUtils.setVisibilityIfChanged(itemLayout, View.VISIBLE);
        itemLayout.setTag(index);
        if (item != null) {
            ProductFood product = item.getProduct();
            if (product != null) {
                titleView.setText(product.getTitle() == null ? "" : product.getTitle());
            }
            // A null score or comment becomes an empty string before both are formatted into the
            // meals_comments_ resource.
            contentView.setText(getResources().getString(R.string.meals_comments_
                    , item.getScore() == null ? "" : item.getScore()
                    , item.getComment() == null ? "" : item.getComment()));
            addressView.setText(item.getAddress() == null ? "" : item.getAddress());
            ImageLoader.loadCircle(iconHead, ApiUrls.IMAGE_BASE_URL + item.getUserUrl());
            ImageLoader.load(imageView, ApiUrls.IMAGE_BASE_URL + item.getPicUrl());

        }
    }

    private void initViews(View rootView) {
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_food_marker_def);
        mapView = (MapView) rootView.findViewById(R.id.bmapView);

        itemLayout = rootView.findViewById(R.id.itemLayout);

        imageView = (ImageView) rootView.findViewById(R.id.imageview);
        iconHead = (CircleImageView) rootView.findViewById(R.id.icon_head);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        addressView = (TextView) rootView.findViewById(R.id.tv_address);
        itemLayout.setOnClickListener(this);

        // Inflated once with no parent and reused for every marker tap; only its text changes
        // between taps.
        infoWindowLayout = LayoutInflater.from(getContext()).inflate(R.layout.map_info_window_food, null);
        infoWindowAccount = (TextView) infoWindowLayout.findViewById(R.id.accountContent);


        // The list must exist before any public call, and the card starts hidden until a marker is
        // tapped.
        foodItems = new ArrayList<>();
        hideItemLayout();
    }

    /**
     * Requires item.getProduct() to be non-null, since its latitude and longitude give the target
     * point.
     */
    private void moveToItem(FoodItem item) {
        LatLng latLng = new LatLng(item.getProduct().getLat(), item.getProduct().getLng());
        MapUtils.moveMapTo(baiduMap, latLng);
    }

    /**
     * A null product only skips the title, but the position line below still reads the product, so
     * callers need a product with coordinates; the window uses a zero vertical offset.
     */
    private void showInfoWindow(FoodItem foodItem) {
        ProductFood product = foodItem.getProduct();
        if (product != null) {
            String title = product.getTitle();
            infoWindowAccount.setText(title == null ? "" : title);
        }
        LatLng latLng = new LatLng(foodItem.getProduct().getLat(), foodItem.getProduct().getLng());
        InfoWindow mInfoWindow = new InfoWindow(infoWindowLayout, latLng, 0);
        baiduMap.showInfoWindow(mInfoWindow);
    }

    private void setListeners() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The z-index is the list position written by addMarkers; for example, the marker
                // added with i = 2 maps to foodItems.get(2).
                showInfoWindow(foodItems.get(marker.getZIndex()));
                showItem(marker.getZIndex(), foodItems.get(marker.getZIndex()));
                return true;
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
        // Zoom level 14 is applied once when the map is created.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14);
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * Both are cleared together so that no marker is left whose z-index points into the emptied
     * list.
     */
    public void clear() {
        foodItems.clear();
        baiduMap.clear();
    }

    /**
     * Appends the items, redraws only when the fragment is not hidden, and always hides the card.
     */
    public void addItems(List<FoodItem> items) {
        this.foodItems.addAll(items);
        setMapShown(!isHidden());
        hideItemLayout();
    }

    /**
     * When shown with data, adds one marker per item and centres on the first item. When hidden,
     * clears all overlays and hides the card and the map, while foodItems is kept.
     */
    public void setMapShown(boolean shown) {
        if (shown) {
            ViewUtils.setVisibilityIfChanged(mapView, View.VISIBLE);
            if (foodItems.size() > 0) {
                addMarkers();
                moveToItem(foodItems.get(0));
            }
        } else {
            baiduMap.clear();
            hideItemLayout();
            ViewUtils.setVisibilityIfChanged(mapView, View.GONE);
        }
    }


    public void addMarkers() {
        final List<FoodItem> list = foodItems;
        // The position i is passed to createMarkerOptions, and the tap handler reads it back as
        // the marker's z-index; each product must be non-null.
        for (int i = 0; i < list.size(); i++) {
            LatLng latLng = new LatLng(list.get(i).getProduct().getLat(), list.get(i).getProduct().getLng());
            OverlayOptions overlayOptions = MapUtils.createMarkerOptions(latLng, markerIcon, i);
            baiduMap.addOverlay(overlayOptions);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer set by showItem, which the card only gets after a marker tap.
        // Long.valueOf throws NumberFormatException if the product id is not a decimal number.
        int index = (Integer) view.getTag();
        String id = foodItems.get(index).getProduct().getId();
        ProductNavigator.openFood(getActivity(), Long.valueOf(id).longValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_map, container, false);
        initViews(view);
        initMap();
        setListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        // Frees the marker bitmap that initViews created.
        markerIcon.recycle();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Map manager initialisation runs before super.onStart, so it comes before whatever the
        // base class does at start.
        MapUtils.ensureMapManagerInit();
        super.onStart();
    }
}
