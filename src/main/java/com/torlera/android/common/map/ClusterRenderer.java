/*
 * Draws Baidu map markers from views, caching one marker and one icon per integer key. perform
 * gets a key's view from the adapter, renders it to a bitmap through one shared
 * MarkerViewRenderer, and adds or replaces the overlay under that key. performShow does the same
 * from a view the caller passes in, using a separate pair of caches. remove, showMarker and
 * getSelectLatLng act only on the perform caches. onDestroy clears the map and releases the
 * renderer, after which the object is not usable.
 */
package com.torlera.android.common.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class ClusterRenderer {
	private BaiduMap mMap;
	private MarkerViewRenderer mIconGenerator;
	private ClusterAdapter itemAdapter;

	// 标注对象
	private SparseArray<Marker> mMarkers = new SparseArray<>();
	// 标注图标
	private SparseArray<BitmapDescriptor> mIcons = new SparseArray<>();

	/**
	 * Icon and marker caches for performShow, kept apart from those of perform.
	 */
	private SparseArray<BitmapDescriptor> mIconShow = new SparseArray<>();
	// 标注对象
	private SparseArray<Marker> mMarkerShow = new SparseArray<>();

	public ClusterRenderer(Context context, BaiduMap mBaiduMap, ClusterAdapter clusterAdapter) {
		this.mMap = mBaiduMap;
		this.itemAdapter = clusterAdapter;
		this.mIconGenerator = new MarkerViewRenderer(context);
	}

	/**
	 * Counts perform and performShow calls minus remove calls. Replacing a marker under an
	 * existing key still adds one, so two perform calls with key 0 give 2 while only one marker
	 * exists.
	 */
	private int countNumber;

	public int getCountNumber() {
		return countNumber;
	}

	/**
	 * The key must have a marker, or get returns null and this throws NullPointerException. The
	 * overlay is taken off the map and both caches drop the key.
	 */
	public LatLng remove(int index) {
		countNumber--;
		LatLng ll = mMarkers.get(index).getPosition();
		mMarkers.get(index).remove();
		mMarkers.remove(index);
		mIcons.remove(index);
		return ll;
	}

	public void showMarker(int index, boolean show) {
		// The marker is looked up by key, so non-contiguous indices are found too.
		if (mMarkers != null && mMarkers.get(index) != null) {
			// Alpha 0 hides the marker but keeps it on the map and in the cache.
			mMarkers.get(index).setAlpha(show ? 1 : 0);
		}
	}

	/**
	 * Forgets markers and icons without removing their overlays from the map; countNumber and the
	 * performShow caches stay as they are.
	 */
	public void clear() {
		mMarkers.clear();
		mIcons.clear();
	}

	/**
	 * The shared renderer holds one view at a time, so setContent and render run back to back.
	 */
	public BitmapDescriptor getSelectMakeIcon() {
		View view = itemAdapter.getView(ClusterAdapter.SELECT_VIEW_INDEX);
		mIconGenerator.setContent(view);
		return BitmapDescriptorFactory.fromBitmap(this.mIconGenerator.render());
	}

	public LatLng getSelectLatLng(int selectIndex) {
		return mMarkers.get(selectIndex).getPosition();
	}

	private Bitmap makeIcon(int index) {
		mIconGenerator.setContent(itemAdapter.getView(index));
		return this.mIconGenerator.render();
	}

	/**
	 * Each key's icon is built once and reused, so a later change in the adapter's view for that
	 * key stays hidden until clear or remove drops the icon. zIndex equals the key, so higher keys
	 * draw on top.
	 */
	public void perform(LatLng latlng, int i) {
		countNumber++;
		Marker activeMaker = mMarkers.get(i);
		if (activeMaker == null) {
			BitmapDescriptor bitmapDescriptor = mIcons.get(i);
			if (bitmapDescriptor == null) {
				bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(makeIcon(i));
				mIcons.put(i, bitmapDescriptor);
			}

			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latlng);
			markerOptions.icon(bitmapDescriptor);
			markerOptions.zIndex(i);
			Marker marker = (Marker) mMap.addOverlay(markerOptions);
			mMarkers.put(i, marker);
		} else {
			BitmapDescriptor bitmapDescriptor = mIcons.get(i);
			if (bitmapDescriptor == null) {
				bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(makeIcon(i));
				mIcons.put(i, bitmapDescriptor);
			}
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latlng);
			markerOptions.icon(bitmapDescriptor);
			markerOptions.zIndex(i);
			// An existing marker is replaced by a fresh overlay rather than updated in place.
			activeMaker.remove();
			mMarkers.put(i, (Marker) mMap.addOverlay(markerOptions));
		}

	}

	/**
	 * Clears the map and drops the reference, so perform or performShow called afterwards would
	 * fail on the null map.
	 */
	public void onDestroy() {
		mMarkers.clear();
		mIcons.clear();
		mIconGenerator.release();
		if (mMap != null) {
			mMap.clear();
			mMap = null;
		}

		mIconShow.clear();
		mMarkerShow.clear();
	}

	private Bitmap makeIconSHow(int index, View view) {
		mIconGenerator.setContent(view);
		return this.mIconGenerator.render();
	}

	/**
	 * The view comes from the caller, not the adapter; the index only keys the caches and sets
	 * zIndex.
	 */
	public void performShow(LatLng latlng, int i, View view) {
		countNumber++;
		Marker activeMaker = mMarkerShow.get(i);
		if (activeMaker == null) {
			BitmapDescriptor bitmapDescriptor = mIconShow.get(i);
			if (bitmapDescriptor == null) {
				bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(makeIconSHow(i, view));
				mIconShow.put(i, bitmapDescriptor);
			}

			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latlng);
			markerOptions.icon(bitmapDescriptor);
			markerOptions.zIndex(i);
			Marker marker = (Marker) mMap.addOverlay(markerOptions);
			mMarkerShow.put(i, marker);
		} else {
			BitmapDescriptor bitmapDescriptor = mIconShow.get(i);
			if (bitmapDescriptor == null) {
				bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(makeIconSHow(i, view));
				mIconShow.put(i, bitmapDescriptor);
			}
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latlng);
			markerOptions.icon(bitmapDescriptor);
			markerOptions.zIndex(i);
			activeMaker.remove();
			mMarkerShow.put(i, (Marker) mMap.addOverlay(markerOptions));
		}

	}

}
