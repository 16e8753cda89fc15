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
 * Shows products and sights as map markers whose icon style depends only on the id. Id 0 gets the
 * current-location style. Ids 1 to products.size() get a style picked from the type id of the
 * product at id-1, and larger ids get the scenery style. Callers add products before adding their
 * markers, because the provider reads products when addMarker renders an icon. selectMarker
 * records the selected id and sets that marker's alpha through MarkerOverlayManager.
 */
public class ProductMarkerHelper {

    private MarkerOverlayManager overlayManager;
    /**
     * This is only stored and returned here; rendering does not read it.
     */
    private int selectedId;

    private List<ProductVo> products;
    private List<SightVo> sights;


    public ProductMarkerHelper(Context context, BaiduMap baiduMap) {
        overlayManager = new MarkerOverlayManager(context, baiduMap, new ProductViewProvider(context));
        products = new ArrayList<>();
        sights = new ArrayList<>();
    }


    public List<ProductVo> getProducts() {
        return products;
    }

    public void selectMarker(int id, boolean isSimple) {
        selectedId = id;
        overlayManager.setMarkerAlpha(id, isSimple);
    }

    private class ProductViewProvider implements MarkerViewProvider {
        /**
         * Each view is inflated once and returned unchanged, with no per-product data filled in.
         * Icons therefore differ only by style.
         */
        private ViewGroup vehicleView;
        private ViewGroup houseView;
        private ViewGroup foodView;
        private ViewGroup sceneryView;
        private ViewGroup currentView;

        private ProductViewProvider(Context context) {
            inflateViews(context);
        }

        @Override
        public View getView(int type) {
            if(type == 0) {
                return currentView;
            }
            else {
                // With 3 products, ids 1 to 3 read products 0 to 2 and id 4 or above gets scenery.
                // Sight markers therefore need ids after all product ids.
                if(type > products.size() ) {
                    return sceneryView;
                }
                else {
                    // Type id 1 gives the house style, 2 and 3 the food style, and 4 the vehicle
                    // style. Any other type falls back to the current-location style.
                    if (products.get(type-1).getProduct().getTypeId() == 1) {
                        return houseView;
                    } else if (products.get(type-1).getProduct().getTypeId() == 2) {
                        return foodView;
                    } else if (products.get(type-1).getProduct().getTypeId() == 3) {
                        return foodView;
                    } else if (products.get(type-1).getProduct().getTypeId() == 4) {
                        return vehicleView;
                    }
                    return currentView;
                }
            }
        }

        public void inflateViews(Context context) {
            houseView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.map_marker_product_house, null, false);
            foodView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.map_marker_product_food, null, false);
            vehicleView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.map_marker_product_vehicle, null, false);
            sceneryView = (ViewGroup) LayoutInflater.from(houseView.getContext()).inflate(R.layout.map_marker_product_scenery, null, false);
            currentView = (ViewGroup) LayoutInflater.from(houseView.getContext()).inflate(R.layout.map_marker_product_current, null, false);
        }
    }

    public void addMarker(LatLng position, int id) {
        overlayManager.addMarker(position, id);
    }

    public void addProducts(List<ProductVo> list) {
        // Appending raises the size bound, so icons rendered afterwards for ids that used to fall
        // past it take product styles. Icons already cached keep their look.
        products.addAll(list);
    }

    public List<SightVo> getSights() {
        return sights;
    }

    public void addSights(List<SightVo> list) {
        // Sights are only stored; the provider decides the scenery style from the id alone.
        sights.addAll(list);
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void release(){
        if (products != null)
            products.clear();
        overlayManager.release();
        // Once the manager is nulled, any later marker call on this helper throws. The helper must
        // not be reused.
        overlayManager = null;
    }
}
