/*
 * Shows a list of houses as markers on a Baidu map, with a summary card for the selected house.
 * Callers pass items to addAll, which stores them in a HouseMarkerView and, while the fragment is
 * visible, draws a marker for each item and centres the map on the first. Tapping a marker opens
 * an info window and fills the card, tapping the map hides both, and tapping the card opens that
 * house's detail page. The marker's z-index serves as the item's position in the stored list, and
 * the card's view tag carries that position to the click handler.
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
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.helperlmp.ProductHelper;
import com.torlera.android.common.map.BaseTextMapFragment;
import com.torlera.android.common.map.HouseMarkerView;
import com.torlera.android.common.map.ItemFOverlay;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.entity.HouseItem;
import com.torlera.android.tourist.model.entity.ProductHouse;

import java.util.List;

public class HosueMapFragment extends BaseTextMapFragment implements View.OnClickListener{
	private TextureMapView mMapView;
	private BaiduMap mBaiduMap;
	private HouseMarkerView houseMarker;
	
	private View itemLayout;
	private ImageView imageview;
	private TextView dayPrice;
	private CircleImageView iconHead;
	private TextView tvTitle;
	private TextView tvContent;
	private TextView tv_address;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_hosue_map, container, false);
		init(v);
		// mapConfig must run before setListener because it creates mBaiduMap and houseMarker,
		// which the listeners and every later call use.
		mapConfig();
		setListener();
		return v;
	}

	@Override
	public void onStart() {
		ItemFOverlay.refreshInit();
		super.onStart();
	}

	private void init(View view) {
		mMapView = (TextureMapView) view.findViewById(R.id.bmapView);
		itemLayout = view.findViewById(R.id.itemLayout);
		imageview = (ImageView) view.findViewById(R.id.imageview);
		dayPrice = (TextView) view.findViewById(R.id.tv_day_price);
		iconHead = (CircleImageView) view.findViewById(R.id.icon_head);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvContent = (TextView) view.findViewById(R.id.tv_content);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		itemLayout.setOnClickListener(this);
		// The card stays hidden until a marker is chosen.
		hindItem();
	}

	/**
	 * Removes the stored items as well as everything drawn on the map.
	 */
	public void clear() {
		houseMarker.clear();
		mBaiduMap.clear();
	}

	public void addAll(List<HouseItem> list) {
		houseMarker.addAll(list);
		// Markers are drawn only while visible. When the fragment is hidden, this clears the map
		// instead, and the items stay stored so a later setMapShown(true) can draw them.
		setMapShown(!isHidden());
		hindItem();
	}

	private void setListener() {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				selectMarker(marker);
				return false;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
				hindItem();
			}

			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
	}

	private void selectMarker(Marker marker) {
		// The z-index is used as the position in houseMarker's list, both for the info window and
		// for the card.
		InfoWindow mInfoWindow = houseMarker.setSelectIndex(marker.getZIndex());
		mBaiduMap.showInfoWindow(mInfoWindow);
		//更新item内容
		showItem(marker.getZIndex(), houseMarker.getList().get(marker.getZIndex()));
	}
	
	private void showItem(int index,HouseItem object) {
		ViewUtils.visibility(itemLayout, View.VISIBLE);
		// The tag is set before the null check, so it always matches the latest selection that
		// onClick will read.
		itemLayout.setTag(index);
		if(object==null){
			return;
		}
		ProductHouse product = object.getProduct();
		if(product!=null){
			dayPrice.setText(getResources().getString(R.string.one_day_price_, PriceHelper.toTrimmedYuanString(product.getPrice())));
			tvTitle.setText(product.getTitle() == null ? "" : product.getTitle());
		}
		// Builds the room type, a dash, then the formatted score and comment. Null parts become
		// empty, so an item with no room type yields text starting with "-".
		tvContent.setText((object.getRoomType()==null?"":object.getRoomType())+"-"+getResources().getString(R.string.meals_comments_, 
				object.getScore()==null?"":object.getScore(),
				object.getComment()==null?"":object.getComment()));
		tv_address.setText(object.getAddress()==null?"":object.getAddress());
		// Picture paths are joined onto URLConstant.IMAGE_URL before loading.
		PicassoConfig.loadSmall(imageview, URLConstant.IMAGE_URL + object.getPicUrl());
		PicassoConfig.loadUserHead(iconHead, URLConstant.IMAGE_URL + object.getUserUrl());
		
	}
	
	private void hindItem(){
		ViewUtils.visibility(itemLayout, View.GONE);
	}
	
	private void mapConfig() {
		setMapView(mMapView);
		mBaiduMap = mMapView.getMap();
		houseMarker = new HouseMarkerView(getContext(), mBaiduMap);
		// 放大级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14f);
		mBaiduMap.setMapStatus(msu);
	}
	
	public void setMapShown(boolean isShow){
		if(isShow){
			ViewUtils.visibility(mMapView, View.VISIBLE);
			// With an empty list the map is shown without markers and keeps its current position.
			if (houseMarker.getList().size() > 0) {
				showMarker();
				moveLonLat(houseMarker.getList().get(0));
			}
		}else{
			// This removes the drawn markers but not houseMarker's list, so showing the map again
			// redraws from that list.
			mBaiduMap.clear();
			hindItem();
			ViewUtils.visibility(mMapView, View.GONE);
		}
	}

	/**
	 * 向地图添加Marker点
	 */
	public void showMarker() {
		List<HouseItem> list = houseMarker.getList();
		// Each marker is added with its list position; for three items that is 0, 1 and 2.
		for (int i = 0; i < list.size(); i++) {
			LatLng ll = new LatLng(list.get(i).getProduct().getLat(), list.get(i).getProduct().getLng());
			houseMarker.add(ll,i);
		}
	}

	private void moveLonLat(HouseItem item) {
		LatLng ll = new LatLng(item.getProduct().getLat(), item.getProduct().getLng());
		ItemFOverlay.moveMapView(mBaiduMap, ll);
	}
	
	
	@Override
	public void onDestroy() {
		houseMarker.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The tag is the list position set by showItem. The product id string is parsed as a long
		// for the detail page, so a non-numeric id throws NumberFormatException.
		int position = (Integer) v.getTag();
		String idPreduct = houseMarker.getList().get(position).getProduct().getId();
		ProductHelper.gotoHouseInfo(getActivity(), Long.valueOf(idPreduct));
	}

}
