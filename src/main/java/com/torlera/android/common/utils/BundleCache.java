/*
 * Process-wide holders for one CateBundle and one FoodBundle, created lazily by synchronized
 * getters. Clearing or resetting replaces the shared instance, while earlier references keep the
 * old object.
 */
package com.torlera.android.common.utils;

import com.torlera.android.tourist.model.cateEntity.CateBundle;
import com.torlera.android.tourist.model.cateEntity.FoodBundle;

public class BundleCache {
    private static CateBundle cateBundle;
    private static FoodBundle foodBundle;

    public static synchronized CateBundle getCateBundle() {
        if (cateBundle == null){
            cateBundle = new CateBundle();
        }
        return cateBundle;
    }
    public static synchronized FoodBundle getFoodBundle() {
        if(foodBundle == null){
            foodBundle = new FoodBundle();
        }
        return foodBundle;
    }
    public static void clearCateBundle(){
        cateBundle = null;
    }
    public static void resetFoodBundle(){
        // Requires a FoodBundle to exist already; the bundle is rebuilt empty except for the
        // kitchen id, which is carried over.
        String kitchenId = foodBundle.getKitchenId();
        foodBundle = null;
        getFoodBundle();
        foodBundle.setKitchenId(kitchenId);
    }
}
