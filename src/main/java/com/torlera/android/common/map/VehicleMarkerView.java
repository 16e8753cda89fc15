/*
 * Keeps a list of vehicles and draws their map markers through a ClusterRenderer, labelling each
 * marker with that vehicle's price. Callers fill the list with addAll, then place markers with
 * add, whose index points into that list. setSelectIndex marks one entry as selected and returns
 * an InfoWindow built from the renderer's selected icon and position. clear empties both the list
 * and the renderer so the two stay in step.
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
import com.torlera.android.tourist.model.entity.VehicleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆标记覆盖物
 */
public class VehicleMarkerView {
    private ClusterRenderer iconGenerator;
    private List<VehicleItem> listMap;
    /**
     * Position in listMap of the selected vehicle; it is 0 until setSelectIndex is called.
     */
    private int selectIndex;

    public VehicleMarkerView(Context context, BaiduMap map) {
        iconGenerator = new ClusterRenderer(context, map, new FClusterItem(context));
        listMap = new ArrayList<>();
    }

    public void clear() {
        listMap.clear();
        iconGenerator.clear();
    }

    public void addAll(List<VehicleItem> list) {
        listMap.addAll(list);
    }

    public List<VehicleItem> getList() {
        return listMap;
    }

    /*获取被选中的标记的索引*/
    public int getSelectIndex() {
        return selectIndex;
    }

    /*标记选中*/
    public InfoWindow setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        // The InfoWindow has a y offset of 0 and no click listener.
        return new InfoWindow(iconGenerator.getSelectMakeIcon(), iconGenerator.getSelectLatLng(this.selectIndex), 0, null);
    }

    public void add(LatLng position, int index) {
        iconGenerator.perform(position, index);
    }

    public void onDestroy() {
        iconGenerator.onDestroy();
    }

    /**
     * Non-static inner class, so getView can read the outer listMap and selectIndex.
     */
    private class FClusterItem implements ClusterAdapter {
        private ViewGroup viewMarker;
        private TextView accountContent;

        private FClusterItem(Context context) {
            layoutInit(context);
        }

        public void layoutInit(Context context) {
            viewMarker = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.map_marker_vehicle, null, false);
            accountContent = (TextView) viewMarker.findViewById(R.id.accountContent);
        }

        @Override
        public View getView(int position) {
            // For the selected marker the price comes from listMap at selectIndex and the selected
            // background is used.
            final int index = position == ClusterAdapter.SELECT_VIEW_INDEX ? selectIndex : position;
            // One view is reused for every call, so its background and text are reset each time
            // and the returned view shows only the latest position; listMap.get throws if the
            // resolved index is outside the list.
            if (position == ClusterAdapter.SELECT_VIEW_INDEX) {
                viewMarker.setBackgroundResource(R.drawable.icon_house_marker);
            } else {
                viewMarker.setBackgroundResource(R.drawable.icon_house_marker_def);
            }
            accountContent.setText(accountContent.getResources().getString(R.string.price_, PriceHelper.toTrimmedYuanString(listMap.get(index).getProduct().getPrice())));
            return viewMarker;
        }
    }

}
