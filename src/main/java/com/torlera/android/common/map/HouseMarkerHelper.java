/*
 * Shows house listings on a Baidu map as markers that display room type and price, and can build a
 * highlighted info window for one of them. The inner provider draws the icons, and
 * MarkerOverlayManager turns them into markers. Callers add house items first, then add markers
 * whose ids index that list, because the provider reads houses.get(id) when an id's icon is first
 * rendered. buildInfoWindow stores the chosen index and asks for the special -5 icon, which the
 * provider maps back to that index.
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
import com.torlera.android.tourist.model.entity.HouseItem;

import java.util.ArrayList;
import java.util.List;

public class HouseMarkerHelper {

    private MarkerOverlayManager overlayManager;

    private List<HouseItem> houses;
    private int selectedIndex;

    public HouseMarkerHelper(Context context, BaiduMap baiduMap) {
        overlayManager = new MarkerOverlayManager(context, baiduMap, new HouseViewProvider(context));
        houses = new ArrayList<>();
    }

    public InfoWindow buildInfoWindow(int index) {
        // This must be set before createCurrentIcon runs, because the provider's -5 branch reads
        // selectedIndex while rendering. A marker with this index must already exist, or
        // getMarkerPosition fails.
        selectedIndex = index;

        return new InfoWindow(overlayManager.createCurrentIcon(),
                overlayManager.getMarkerPosition(index), 0, null);
    }

    private class HouseViewProvider implements MarkerViewProvider {
        private TextView priceText;
        private TextView typeText;
        /**
         * One inflated container is filled and returned for every id. MarkerOverlayManager renders
         * it straight into a bitmap, so icons made earlier keep their own text.
         */
        private ViewGroup container;

        private HouseViewProvider(Context context) {
            inflateViews(context);
        }

        @Override
        public View getView(int id) {
            int index = id;
            // -5 is the id MarkerOverlayManager.createCurrentIcon passes for the selected-item
            // icon. It switches to the selected background and to the stored index instead of the
            // id.
            if (id == -5) {
                index = selectedIndex;
                container.setBackgroundResource(R.drawable.icon_house_marker);
            }
            else {
                container.setBackgroundResource(R.drawable.icon_house_marker_def);
            }

            // The first match wins: room type text containing 整 shows 整套, text containing 合 shows
            // 合住, and anything else shows 单间.
            if (houses.get(index).getRoomType().contains("整")) {
                typeText.setText("整套");
            } else if (houses.get(index).getRoomType().contains("合")) {
                typeText.setText("合住");
            } else {
                typeText.setText("单间");
            }
            // The formatted price is inserted into the R.string.price_ template.
            priceText.setText(priceText.getResources().getString(R.string.price_, PriceFormatter.formatPrice(houses.get(index).getProduct().getPrice())));

            return container;
        }

        public void inflateViews(Context context) {
            container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.map_marker_house, null, false);
            typeText = (TextView) container.findViewById(R.id.type);
            priceText = (TextView) container.findViewById(R.id.accountContent);
        }
    }

    public void clear() {
        houses.clear();
        // This forgets the houses and the manager's stored markers and icons. The next markers
        // re-render their icons from whatever houses are added afterwards.
        overlayManager.clearMarkers();
    }

    public void addMarker(LatLng position, int id) {
        overlayManager.addMarker(position, id);
    }

    public void addHouses(List<HouseItem> list) {
        // New items are appended, so their indices continue from the current size. Add them before
        // adding markers with those ids.
        houses.addAll(list);
    }
    public List<HouseItem> getHouses() {
        return houses;
    }

    public void release() {
        overlayManager.release();
    }
}
