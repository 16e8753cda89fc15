/*
 * Keeps house items for a Baidu map and draws one marker per item through a ClusterRenderer whose
 * adapter builds views from that list. Marker keys are list positions, so add must be given the
 * item's index in getList. setSelectIndex returns an InfoWindow that shows the selected-state view
 * at that marker's position.
 */
package com.torlera.android.common.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;
import com.torlera.android.R;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.tourist.model.entity.HouseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图标注点
 */
public class HouseMarkerView {

	private List<HouseItem> listMap;
	private ClusterRenderer iconGenerator;
	private int selectIndex;

	public HouseMarkerView(Context context, BaiduMap mBaiduMap) {
		// The inner adapter reads listMap and selectIndex from this object.
		this.iconGenerator = new ClusterRenderer(context, mBaiduMap, new FClusterItem(context));
		listMap = new ArrayList<>();
	}

	public void clear() {
		listMap.clear();
		iconGenerator.clear();
	}

	public void addAll(List<HouseItem> list) {
		listMap.addAll(list);
	}

	public List<HouseItem> getList() {
		return listMap;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	/**
	 * selectIndex is stored first because the adapter reads it to build the selected-state view;
	 * the index must already have a marker, or getSelectLatLng fails.
	 */
	public InfoWindow setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		return new InfoWindow(iconGenerator.getSelectMakeIcon(), iconGenerator.getSelectLatLng(selectIndex), 0, null);
	}

	public void add(LatLng latlng, int i) {
		iconGenerator.perform(latlng, i);
	}

	public void onDestroy() {
		iconGenerator.onDestroy();
	}

	/**
	 * 房源标记
	 */
	private class FClusterItem implements ClusterAdapter {
		/**
		 * One inflated view is reused for every marker; each getView call overwrites it, and
		 * ClusterRenderer renders it before the next call.
		 */
		private ViewGroup view;
		private TextView accountContent, type;

		private FClusterItem(Context context) {

			layoutInit(context);
		}

		public void layoutInit(Context context) {
			view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.map_marker_house, null, false);
			type = (TextView) view.findViewById(R.id.type);
			accountContent = (TextView) view.findViewById(R.id.accountContent);
		}

		@Override
		public View getView(int clusterItemindex) {
			// The selection request maps to selectIndex and gets the highlighted background; other
			// indices get the default one.
			if (clusterItemindex == ClusterAdapter.SELECT_VIEW_INDEX) {
				clusterItemindex = selectIndex;
				view.setBackgroundResource(R.drawable.icon_house_marker);
			} else {
				view.setBackgroundResource(R.drawable.icon_house_marker_def);
			}
			// The room type is tested against two characters in order, and anything matching
			// neither gets the third label.
			if (listMap.get(clusterItemindex).getRoomType().contains("整")) {
				type.setText("整套");
			} else if (listMap.get(clusterItemindex).getRoomType().contains("合")) {
				type.setText("合住");
			} else {
				type.setText("单间");
			}
			accountContent.setText(accountContent.getResources().getString(R.string.price_, PriceHelper.toTrimmedYuanString(listMap.get(clusterItemindex).getProduct().getPrice())));

			return view;
		}
	}

}
