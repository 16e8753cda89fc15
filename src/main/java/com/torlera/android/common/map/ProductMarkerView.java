/*
 * Holds products and scenery spots for a Baidu map and draws their markers through a
 * ClusterRenderer whose adapter picks a view by key. Key 0 is the current location, keys 1 up to
 * the product count map to products at key minus one, and higher keys are scenery spots. Selecting
 * a marker re-adds its position under another key.
 */
package com.torlera.android.common.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.torlera.android.R;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图标注点
 */
public class ProductMarkerView {

	private List<ProductVo> listMap;
	private ClusterRenderer iconGenerator;
	private List<SightVo> listSight;
	private int selectIndex;

	public ProductMarkerView(Context context, BaiduMap mBaiduMap) {
		this.iconGenerator = new ClusterRenderer(context, mBaiduMap, new FClusterItem(context));
		listMap = new ArrayList<>();
		listSight = new ArrayList<>();
	}

	/**
	 * Only the product list is emptied; scenery entries and drawn markers remain.
	 */
	public void clear() {
		listMap.clear();
	}

	/**
	 * Also records the index as the selection.
	 */
	public void showMarker(int index, boolean show) {
		selectIndex = index;
		iconGenerator.showMarker(index, show);
	}

	public void addAll(List<ProductVo> list) {
		listMap.addAll(list);
	}

	public void addAllScenery(List<SightVo> list) {
		listSight.addAll(list);
	}

	public List<ProductVo> getList() {
		return listMap;
	}

	public List<SightVo> getListScenery() {
		return listSight;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	/**
	 * Removes the marker at selectIndex and re-adds its position under key getCountNumber() - 1,
	 * read after the decrement. With five markers and selectIndex 2, the count drops to 4 and the
	 * position is added under key 3, replacing any marker there and using the icon cached for key
	 * 3.
	 */
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		LatLng ll = iconGenerator.remove(selectIndex);
		this.add(ll, iconGenerator.getCountNumber() - 1);
	}

	public void add(LatLng latlng, int i) {
		iconGenerator.perform(latlng, i);
	}

	public void onDestroy() {
		if (listMap != null)
			listMap.clear();

		iconGenerator.onDestroy();
		// Nulling the renderer means no other method may be called after onDestroy.
		iconGenerator = null;
	}

	private class FClusterItem implements ClusterAdapter {
		/**
		 * Each view is inflated once and returned as is, so all markers of one kind share the same
		 * view.
		 */
		private ViewGroup viewHouse, viewFood, viewVehicle, viewScenery, viewCurrent;

		private FClusterItem(Context context) {

			layoutInit(context);
		}

		public void layoutInit(Context context) {
			viewHouse = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.map_marker_product_house, null, false);
			viewFood = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.map_marker_product_food, null, false);
			viewVehicle = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.map_marker_product_vehicle, null, false);
			viewScenery = (ViewGroup) LayoutInflater.from(viewHouse.getContext()).inflate(R.layout.map_marker_product_scenery, null, false);
			viewCurrent = (ViewGroup) LayoutInflater.from(viewHouse.getContext()).inflate(R.layout.map_marker_product_current, null, false);
		}

		// 0 为当前位置，超出商品数量的为景点，其余按商品类型选择
		@Override
		public View getView(int clusterItemindex) {
			// With three products, key 2 reads listMap.get(1) and key 4 gives the scenery view.
			// Type ids 2 and 3 both use the food view, and unknown ids fall back to the
			// current-location view.
			return clusterItemindex == 0 ? viewCurrent :
					clusterItemindex > listMap.size() ? viewScenery :
							listMap.get(clusterItemindex - 1).getProduct().getTypeId() == 1 ? viewHouse :
									listMap.get(clusterItemindex - 1).getProduct().getTypeId() == 2 ? viewFood :
											listMap.get(clusterItemindex - 1).getProduct().getTypeId() == 3 ? viewFood :
													listMap.get(clusterItemindex - 1).getProduct().getTypeId() == 4 ? viewVehicle : viewCurrent
			;
		}
	}

}
