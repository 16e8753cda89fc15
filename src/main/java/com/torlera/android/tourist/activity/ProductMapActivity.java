/*
 * Shows a selected product or sight on a Baidu map together with nearby sights and products, and
 * lets the user open any of them. onCreate reads the selected item from the intent and centres the
 * map on it. loadSights then fetches nearby sights and, from its callback, starts three product
 * requests. Each of the four callbacks posts a message to RefreshHandler, and only the fourth
 * triggers refreshOverlays. Markers are numbered 0 for the selected item, 1..P for products and
 * P+1..P+S for sights, and selectMarker maps a tapped marker back through that scheme to fill the
 * bottom card and info window.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.map.MapUtils;
import com.torlera.android.common.map.ProductMarkerHelper;
import com.torlera.android.common.map.location.LocationTracker;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.NumberUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.Result;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductMapActivity extends BaseActivity implements View.OnClickListener {
  private MapView mapView;
  private BaiduMap baiduMap;
  /**
   * Coordinates of the selected item, set in onCreate before initViews; they centre the map, place
   * marker 0 and are the start of every route line and distance.
   */
  private double longitude;
  private double latitude;
  private ProductMarkerHelper overlayManager;
  /**
   * Id of the selected item, taken from the item in onCreate; used to drop it from the nearby
   * lists and sent with each product request.
   */
  private long productId;
  /**
   * The selected product's type id, or 5 when the selected item is a sight; decides which nearby
   * list the selected item is removed from.
   */
  private int typeId;
  /**
   * Info-window content; its type icon and distance label are rewritten on every selection.
   */
  private View markerView;
  private ImageView markerTypeIcon;
  /**
   * Bottom card; its tag holds the bound ProductVo or SightVo so onClick knows what to open.
   */
  private View itemLayout;
  private ImageView pictureView;
  private CircleImageView avatarView;
  private TextView priceView;
  private TextView titleView;
  private View iconContainer;
  private TextView contentView;
  private TextView gradeView;
  private LocationTracker locationTracker;
  private TextView distanceView;
  /**
   * Straight line from the selected item to the tapped item; replaced on each selection and
   * removed on a map tap.
   */
  private Polyline routeLine;
  /**
   * Circle and marker for the tracked location; they are always added and removed as a pair, so
   * only centerCircle is null-checked.
   */
  private Overlay centerCircle;
  private Overlay centerMarker;
  private BitmapDescriptor markerIcon;
  /**
   * onCreate sets exactly one of these two from the intent's "product" extra; the other stays
   * null.
   */
  private ProductVo selectedProduct;
  private SightVo selectedSight;
  /**
   * Created in initMapListeners, which must run before loadSights because every request callback
   * posts to it.
   */
  private RefreshHandler refreshHandler;

  /**
   * Looks up views and sets up the map; latitude and longitude must already be set, as the map is
   * zoomed to 14 and moved to them here.
   */
  private void initViews() {
  	findViewById(R.id.break_view).setOnClickListener(new View.OnClickListener() {
  		public void onClick(View v) {
  			finish();
  		}
  	});
    mapView = (MapView) findViewById(R.id.bmapView);
    itemLayout = findViewById(R.id.itemLayout);
    pictureView = (ImageView) findViewById(R.id.imageview);
    avatarView = (CircleImageView) findViewById(R.id.icon_head);
    priceView = (TextView) findViewById(R.id.tv_day_price);
    titleView = (TextView) findViewById(R.id.tv_title);
    iconContainer = findViewById(R.id.icon_image);
    contentView = (TextView) findViewById(R.id.tv_content);
    gradeView = (TextView) findViewById(R.id.tv_grade);
    
    markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_loction_marker);

    baiduMap = mapView.getMap();
    overlayManager = new ProductMarkerHelper(this, baiduMap);
    MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(14.0f);
    baiduMap.setMapStatus(status);
    avatarView.setShowRound(1);
    MapUtils.moveMapTo(baiduMap, new LatLng(latitude, longitude));
    
    // Inflated with no parent because it is used only as InfoWindow content and is never added to
    // the layout.
    markerView = LayoutInflater.from(this).inflate(R.layout.map_marker_product_select, null);
    markerTypeIcon = (ImageView) markerView.findViewById(R.id.type);
    distanceView = (TextView) markerView.findViewById(R.id.kmDe);
    distanceView.setVisibility(View.GONE);
  }

  /**
   * Shows the info window over the given point and, when showRoute is true, a distance label and a
   * line that starts at the selected item's coordinates (the fields, not the arguments). The
   * previous line is removed either way, so selecting the origin clears it.
   */
  private void showMarkerInfo(double latitude, double longitude, boolean showRoute) {
    LatLng origin = new LatLng(this.latitude, this.longitude);
    LatLng itemLatLng = new LatLng(latitude, longitude);
    if (showRoute) {
      ViewUtils.setVisibilityIfChanged(distanceView, View.VISIBLE);
      double distance = DistanceUtil.getDistance(origin, itemLatLng);
      // DistanceUtil returns metres, so dividing by 1000 gives the km figure; a 2500 m distance
      // becomes 2.5.
      distanceView.setText("  距" + NumberUtils.divide(distance, 1000.0, 2) + "km  ");
    } else {
      ViewUtils.setVisibilityIfChanged(distanceView, View.GONE);
    }
    baiduMap.showInfoWindow(new InfoWindow(markerView, itemLatLng, 0));
    if (routeLine != null) {
      routeLine.remove();
    }
    if (showRoute) {
      List<LatLng> points = new ArrayList<LatLng>();
      points.add(itemLatLng);
      points.add(origin);
      PolylineOptions lineOptions = new PolylineOptions().width(8).color(0xFF1CBE10).points(points);
      routeLine = (Polyline) baiduMap.addOverlay(lineOptions);
    }
  }

  /**
   * Moves the highlight to markerIndex and binds the matching item, using the numbering from
   * refreshOverlays. The previous selection is first passed back with true, the same call the
   * map-tap handler uses to clear a selection. With 3 products and 2 sights, index 4 is above 3,
   * so it is sight 4-3-1=0; index 2 is product 1; index 0 is the selected item, bound as origin.
   */
  private void selectMarker(int markerIndex) {
    overlayManager.selectMarker(overlayManager.getSelectedId(), true);
    overlayManager.selectMarker(markerIndex, false);
    List<ProductVo> products = overlayManager.getProducts();
    if (markerIndex > products.size()) {
      bindSight(overlayManager.getSights().get(markerIndex - products.size() - 1), false);
    } else if (markerIndex > 0) {
      bindProduct(products.get(markerIndex - 1), false);
    } else if (selectedProduct != null) {
      bindProduct(selectedProduct, true);
    } else {
      bindSight(selectedSight, true);
    }
  }

  private void drawCenterOverlays(LatLng center) {
    // Circle radius is in metres (1400 m) around the user's tracked location, drawn with the
    // location marker. Each location update replaces the overlays drawn for the previous one.
    CircleOptions circleOptions = new CircleOptions().fillColor(0x7F5CD650).center(center).stroke(new Stroke(5, 0xFF1B717A)).radius(1400);
    MarkerOptions markerOptions = new MarkerOptions().position(center).icon(markerIcon);
    if (centerCircle != null) {
      centerCircle.remove();
      centerMarker.remove();
    }
    centerCircle = baiduMap.addOverlay(circleOptions);
    centerMarker = baiduMap.addOverlay(markerOptions);
  }

  /**
   * Fills the card and info window for a product. isOrigin marks the selected item, which gets the
   * large icon and no route. The card is shown and tagged even when productOverlay is null, and
   * its views then keep the previous content.
   */
  private void bindProduct(ProductVo productOverlay, boolean isOrigin) {
    ViewUtils.setVisibilityIfChanged(itemLayout, View.VISIBLE);
    ViewUtils.setVisibilityIfChanged(iconContainer, View.GONE);
    itemLayout.setTag(productOverlay);
    itemLayout.setOnClickListener(this);
    if (productOverlay != null) {
      Product product = productOverlay.getProduct();
      if (product != null) {
        titleView.setText(product.getTitle() == null ? "" : product.getTitle());
      }
      gradeView.setText(productOverlay.getAddress() == null ? "" : productOverlay.getAddress());
      ImageLoader.loadImage(pictureView, ApiUrls.imageBaseUrl + productOverlay.getPicUrl());
      ImageLoader.loadAvatar(avatarView, ApiUrls.imageBaseUrl + productOverlay.getUserUrl());

      // Type 1 shows a daily price and the room type, types 2 and 3 hide the price, and type 4
      // shows a price under another label. Any other type leaves the price, content text and icon
      // from the previous binding.
      switch (productOverlay.getProduct().getTypeId()) {
        case 1:
          ViewUtils.setVisibilityIfChanged(priceView, View.VISIBLE);
          priceView.setText(getResources().getString(R.string.one_day_price_, PriceFormatter.formatPrice(product.getPrice())));
          contentView.setText((productOverlay.getRoomType() == null ? "" : productOverlay.getRoomType()) + "-" +
            getResources().getString(R.string.meals_comments_, productOverlay.getScore() == 0 ? "" : productOverlay.getScore(), productOverlay.getComment() == null ? "" : productOverlay.getComment()));
          markerTypeIcon.setImageResource(R.drawable.ljw_xq_minsu_djs);
          break;
        case 2:
        case 3:
          ViewUtils.setVisibilityIfChanged(priceView, View.GONE);
          contentView.setText(getResources().getString(R.string.meals_comments_, productOverlay.getScore() == 0 ? "" : productOverlay.getScore(), productOverlay.getComment() == null ? "" : productOverlay.getComment()));
          markerTypeIcon.setImageResource(R.drawable.ljw_xq_meishi_djs);
          break;
        case 4:
          ViewUtils.setVisibilityIfChanged(priceView, View.VISIBLE);
          priceView.setText(getResources().getString(R.string.one_taday_price_, PriceFormatter.formatPrice(product.getPrice())));
          // Unlike the other cases, a zero score shows as "0" rather than blank.
          contentView.setText(getResources().getString(R.string.meals_comments_, productOverlay.getScore() == 0 ? "0" : productOverlay.getScore(), productOverlay.getComment() == null ? "" : productOverlay.getComment()));
          markerTypeIcon.setImageResource(R.drawable.ljw_xq_cheliang_djs);
          break;
      }
      // The origin icon replaces the per-type icon set in the switch, so this step must stay after
      // it.
      if(isOrigin) {
        markerTypeIcon.setImageResource(R.drawable.ljw_xq_datubiao);
      }
      showMarkerInfo(productOverlay.getProduct().getLat(), productOverlay.getProduct().getLng(), !isOrigin);               
    }
  }
  
  /**
   * Works like bindProduct for a sight: the icon container is shown, the price is hidden, and the
   * content line shows the sight's click count.
   */
  private void bindSight(SightVo sight, boolean isOrigin) {
    ViewUtils.setVisibilityIfChanged(itemLayout, View.VISIBLE);
    ViewUtils.setVisibilityIfChanged(iconContainer, View.VISIBLE);
    itemLayout.setTag(sight);
    itemLayout.setOnClickListener(this);
    if (sight != null) {
    	titleView.setText(sight.getTitle() == null ? "" :  sight.getTitle());
      gradeView.setText(sight.getAddress() == null ? "" : sight.getAddress());
      ImageLoader.loadImage(pictureView, ApiUrls.imageBaseUrl + sight.getSmallPic());
      ImageLoader.loadAvatar(avatarView, ApiUrls.imageBaseUrl + sight.getUserHeadPortrait());
      ViewUtils.setVisibilityIfChanged(priceView, View.GONE);
      contentView.setText("" + sight.getClick());
      if(isOrigin) {
    	  markerTypeIcon.setImageResource(R.drawable.ljw_xq_datubiao);
      } else {
    	  markerTypeIcon.setImageResource(R.drawable.ljw_xq_fengjing_djs);
      }
    	
      showMarkerInfo(sight.getLat(), sight.getLng(), !isOrigin);
    }
  }
    
  /**
   * Wires marker taps, map taps and the location tracker. The tracker is only created here;
   * onResume starts it and onPause stops it.
   */
  private void initMapListeners() { 
    refreshHandler = new RefreshHandler(this);
    baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker) {
        // The z-index is read as the marker's number in the refreshOverlays scheme.
        selectMarker(marker.getZIndex());
        return false;
      }
    });
    baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
      @Override
      public void onMapClick(LatLng latLng) {
        if (routeLine != null) {
          routeLine.remove();
        }
        baiduMap.hideInfoWindow();
        ViewUtils.setVisibilityIfChanged(itemLayout, View.GONE);
        overlayManager.selectMarker(overlayManager.getSelectedId(), true);
      }
      
      @Override
      public boolean onMapPoiClick(MapPoi poi) {
        return false;
      }
    });

    locationTracker = new LocationTracker(this, new ValueCallback<LatLng>() {
      @Override
      public void accept(LatLng latLng) {
        drawCenterOverlays(latLng);
      }
    });
  }

  /**
   * Draws the markers once all four requests have finished, numbered so selectMarker can map them
   * back: 0 is the selected item, products follow from 1, and sights come after the products. It
   * ends by selecting marker 0, so the selected item's card shows first. Nothing is drawn once
   * onDestroy has cleared overlayManager.
   */
  private void refreshOverlays() {
    if (overlayManager != null) {
      LatLng center = new LatLng(latitude, longitude);
      overlayManager.addMarker(center, 0);

      List<ProductVo> products = overlayManager.getProducts();
      for (int index = 0; index < products.size(); index++) {
        LatLng location = new LatLng(products.get(index).getProduct().getLat(), products.get(index).getProduct().getLng());
        overlayManager.addMarker(location, index + 1);
      }

      List<SightVo> sights = overlayManager.getSights();
      for (int index = 0; index < sights.size(); index++) {
        LatLng location = new LatLng(sights.get(index).getLat(), sights.get(index).getLng());
        // With 3 products, sight 0 gets number 4.
        overlayManager.addMarker(location, index + 1 + products.size());
      }
      selectMarker(0);
    }
  }
  
  /**
   * First of four requests, each asking for up to 10 items near the selected item's coordinates.
   * The three product requests start only from this callback, so they run even when the sight
   * request reports failure, and this callback's own message is posted after they start.
   */
  private void loadSights() {
    getLoadingView().show();
    getLoadingView().showProgress();

    HashMap<String, Object> params = new HashMap<>();
    params.put("p", 1);
    params.put("l", 10);
    params.put("id", 0);
    params.put("lng", longitude);
    params.put("lat", latitude);
    upLoadFile(new TypedCallback(SightVo.class) {
      @Override
      public void onResult(Result paramResultEntity, Object result) {
        // Proceeds only when the server flags success and a body was parsed.
        if (paramResultEntity.getS() && result != null) {
          List<SightVo> items = (List<SightVo>) result;
          // When the selected item is a sight, it is dropped from the nearby list because marker 0
          // already shows it; only the first match is removed.
          if (typeId == 5) {
            for (int index = 0; index < items.size(); index++) {
              if (items.get(index).getId() == productId) {
                items.remove(index);
                break;
              }
            }
          }
          showSights(items);
        }
        
        loadDayTourProducts();
        loadFoodProducts();
        loadCarProducts();
        
        refreshHandler.sendEmptyMessage(0);
      }
    }, ApiUrls.nearSightUrl(), params);
  }

  /**
   * Fetches nearby type-1 products and drops the selected product when it is also type 1; one
   * refresh message is posted whether or not the result succeeded.
   */
  private void loadDayTourProducts() {
    getLoadingView().showProgress();
    HashMap<String, Object> params = new HashMap<>();
    params.put("typeId", 1);
    params.put("productId", productId);
    params.put("lng", longitude);
    params.put("lat", latitude);
    params.put("l", 10);
    upLoadFile(new TypedCallback(ProductVo.class) {
      @Override
      public void onResult(Result paramResultEntity, Object result) {
        if (paramResultEntity.getS() && result != null) {
          List<ProductVo> items = (List<ProductVo>) result;
          if (typeId == 1) {
            for (int index = 0; index < items.size(); index++) {
              if (items.get(index).getProduct().getId() == productId) {
                items.remove(index);
                break;
              }
            }
          }
          showProducts(items);
        }
        refreshHandler.sendEmptyMessage(0);
      }
    }, ApiUrls.nearProductUrl(), params);
  }

  /**
   * Same as for type 1 with type 3; the selected product is dropped when its type is 2 or 3, the
   * two types that onClick opens as food detail.
   */
  private void loadFoodProducts() {
    getLoadingView().showProgress();
    HashMap<String, Object> params = new HashMap<>();
    params.put("typeId", 3);
    params.put("productId", productId);
    params.put("lng", longitude);
    params.put("lat", latitude);
    params.put("l", 10);
    upLoadFile(new TypedCallback(ProductVo.class) {
      @Override
      public void onResult(Result paramResultEntity, Object result) {
        if (paramResultEntity.getS() && result != null) {
          List<ProductVo> items = (List<ProductVo>) result;
          if (typeId == 2 || typeId == 3) {
            for (int index = 0; index < items.size(); index++) {
              if (items.get(index).getProduct().getId() == productId) {
                items.remove(index);
                break;
              }
            }
          }
          showProducts(items);
        }
        refreshHandler.sendEmptyMessage(0);
      }
    }, ApiUrls.nearProductUrl(), params);
  }

  /**
   * Same as for type 1 with type 4; the selected product is dropped only when it is type 4.
   */
  private void loadCarProducts() {
    getLoadingView().showProgress();
    HashMap<String, Object> params = new HashMap<>();
    params.put("typeId", 4);
    params.put("productId", productId);
    params.put("lng", longitude);
    params.put("lat", latitude);
    params.put("l", 10);
    upLoadFile(new TypedCallback(ProductVo.class) {
      @Override
      public void onResult(Result paramResultEntity, Object result) {
        if (paramResultEntity.getS() && result != null) {
          List<ProductVo> items = (List<ProductVo>) result;
          if (typeId == 4) {
            for (int index = 0; index < items.size(); index++) {
              if (items.get(index).getProduct().getId() == productId) {
                items.remove(index);
                break;
              }
            }
          }
          showProducts(items);
        }
        refreshHandler.sendEmptyMessage(0);
      }
    }, ApiUrls.nearProductUrl(), params);
  }

  /**
   * Null or empty results are skipped. Otherwise the list goes to the helper, whose product list
   * is then read by refreshOverlays and marker selection.
   */
  public void showProducts(List<ProductVo> items) {
    if (items != null && items.size() > 0) {
      overlayManager.addProducts(items);
    }
  }

  public void showSights(List<SightVo> items) {
    if (items != null && items.size() > 0) {
      overlayManager.addSights(items);
    }
  }

  /**
   * Handles taps on the card. Tapping the selected item itself, compared by reference with the
   * object from the intent, closes this screen. Any other item opens the detail page for its type,
   * and product types outside 1 to 4 do nothing.
   */
  @Override
  public void onClick(View view) {
    Object tagData = view.getTag();
    if (tagData != null) {
      if (tagData instanceof ProductVo) {
        ProductVo productData = (ProductVo) tagData;
        if (productData == selectedProduct) {
          finish();
        } else {
          switch (productData.getProduct().getTypeId()) {
            case 1:
              ProductNavigator.openHomestayDetail(this, productData.getProduct().getId());
              break;
            case 2:
            case 3:
              ProductNavigator.openFoodDetail(this, productData.getProduct().getId());
              break;
            case 4:
              ProductNavigator.openCarDetail(this, productData.getProduct().getId());
              break;
          }
        }
      } else if (tagData instanceof SightVo) {
        SightVo sightData = (SightVo) tagData;
        if (sightData == selectedSight) {
          finish();
        } else {
          // The sight detail page takes a city built from the sight's city id and name.
          City city = new City();
          city.setId(sightData.getShiId());
          city.setName(sightData.getCityName());
          ProductNavigator.openSightDetail(this, sightData.getId(), sightData.getUserId(), city);
        }
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    requestWindowNoTitle(true);
    super.onCreate(savedInstanceState);
    // The Baidu SDK has to be initialised before setContentView inflates the layout that holds the
    // MapView.
    SDKInitializer.initialize(getApplicationContext());
    setContentView(R.layout.activity_product_map);
    
    // This value is replaced below in both branches by the item's own id.
    productId = getIntent().getLongExtra(IntentExtras.extraContent, 1L);
    Serializable data = getIntent().getSerializableExtra("product");
    if (data instanceof ProductVo) {
      selectedProduct = (ProductVo) data;
      latitude = selectedProduct.getProduct().getLat();
      longitude = selectedProduct.getProduct().getLng();
      productId = selectedProduct.getProduct().getId();
      typeId = selectedProduct.getProduct().getTypeId();
    } else {
      // Any extra that is not a ProductVo is treated as a sight; typeId 5 then tells the sight
      // callback to drop the selected sight from its list.
      selectedSight = (SightVo) data;
      latitude = selectedSight.getLat();
      longitude = selectedSight.getLng();
      productId = selectedSight.getId();
      typeId = 5;
    }
    
    // Order matters: initViews needs the coordinates, and initMapListeners creates the handler
    // that the callbacks started by loadSights post to.
    initViews();
    initMapListeners();

    loadSights();
  }

  /**
   * Releases the marker bitmap and the overlay helper and destroys the map view. overlayManager is
   * nulled, and refreshOverlays checks for that before drawing.
   */
  @Override
  public void onDestroy() {
    baiduMap = null;
    markerIcon.recycle();
    overlayManager.release();
    overlayManager = null;
    mapView.onDestroy();
    mapView = null;
    super.onDestroy();
  }

  /**
   * MapView needs the lifecycle calls forwarded, and location updates stop while paused so the
   * tracked-location overlays are not redrawn in the background.
   */
  @Override
  protected void onPause() {
    mapView.onPause();
    locationTracker.stop();
    super.onPause();
  }

  @Override
  protected void onResume() {
    mapView.onResume();
    locationTracker.start();
    super.onResume();
  }

  @Override
  protected void onStart() {
    MapUtils.ensureMapManagerInit();
    super.onStart();
  }
  
  /**
   * Counts refresh messages. The activity is held through a weak reference.
   */
  private class RefreshHandler extends Handler {
    private Reference<ProductMapActivity> activityRef;
    private int messageCount;

    RefreshHandler(ProductMapActivity activity) {
      activityRef = new WeakReference<>(activity);
      messageCount = 0;
    }

    @Override
    public void handleMessage(Message msg) {
      // The counter is post-incremented: the first three messages read 0, 1 and 2 and pass, the
      // fourth reads 3 and triggers the only refresh, and any later message is ignored.
      if (messageCount++ == 3) { // 全部完毕时才显示地图产品
        getLoadingView().hide();
        activityRef.get().refreshOverlays();
      }
    }
  }
}
