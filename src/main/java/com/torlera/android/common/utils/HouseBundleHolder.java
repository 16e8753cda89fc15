/*
 * Holds one shared HouseBundle, created lazily by the synchronized getter; clearHouseBundle drops
 * it so the next get starts fresh.
 */
package com.torlera.android.common.utils;

import com.torlera.android.tourist.model.entity.HouseBundle;

public class HouseBundleHolder {
    private static HouseBundle houseBundle;

    public static synchronized HouseBundle getHouseBundle() {
        if (houseBundle == null){
            houseBundle = new HouseBundle();
        }
        return houseBundle;
    }
    public static void clearHouseBundle(){
        houseBundle = null;
    }
}
