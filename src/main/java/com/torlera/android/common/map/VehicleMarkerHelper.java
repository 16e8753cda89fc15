/*
 * Places vehicle listings on a Baidu map as price markers. Vehicles are added first, then markers
 * whose ids index that list, and the inner provider renders each icon from vehicles.get(id).
 * buildInfoWindow stores the chosen index and requests the -5 icon. The provider maps that icon
 * back to the stored index and draws it on the selected background.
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
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.tourist.model.entity.VehicleItem;

import java.util.ArrayList;
import java.util.List;

public class VehicleMarkerHelper {

    private MarkerOverlayManager overlayManager;

    private List<VehicleItem> vehicles;
    private int selectedIndex;

    public VehicleMarkerHelper(Context context, BaiduMap baiduMap) {
        overlayManager = new MarkerOverlayManager(context, baiduMap, new VehicleViewProvider(context));
        vehicles = new ArrayList<>();
    }

    public InfoWindow buildInfoWindow(int index) {
        // This must be set before createCurrentIcon, which reads it through the provider's -5
        // branch. A marker with this index must already exist for getMarkerPosition.
        selectedIndex = index;

        return new InfoWindow(overlayManager.createCurrentIcon(),
                overlayManager.getMarkerPosition(index), 0, null);
    }

    private class VehicleViewProvider implements MarkerViewProvider {
        private TextView priceText;
        private ViewGroup container;

        private VehicleViewProvider(Context context) {
            inflateViews(context);
        }

        @Override
        public View getView(int id) {
            int index = id;
            // -5 is the selected-item id from createCurrentIcon. It swaps in the stored index and
            // the highlighted background.
            if (id == -5) {
                index = selectedIndex;
                container.setBackgroundResource(R.drawable.icon_house_marker);
            }
            else {
                container.setBackgroundResource(R.drawable.icon_house_marker_def);
            }
            // Only the price changes between ids; it is formatted and inserted into the
            // R.string.price_ template.
            priceText.setText( priceText.getResources().getString(R.string.price_, PriceFormatter.formatPrice(vehicles.get(index).getProduct().getPrice())));

            return container;
        }

        public void inflateViews(Context context) {
            container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.map_marker_vehicle, null, false);
            // The vehicle layout exposes only the price field; there is no type text here.
            priceText = (TextView) container.findViewById(R.id.accountContent);
        }
    }

    public void clear() {
        vehicles.clear();
        // Both the vehicle list and the manager's stored markers and icons are emptied. New
        // markers re-render from vehicles added afterwards.
        overlayManager.clearMarkers();
    }

    public void addMarker(LatLng position, int id) {
        overlayManager.addMarker(position, id);
    }

    public void addVehicles(List<VehicleItem> list) {
        // Items are appended; add them before the markers whose ids point at them.
        vehicles.addAll(list);
    }
    public List<VehicleItem> getVehicles() {
        return vehicles;
    }

    public void release(){
        overlayManager.release();
    }
}
