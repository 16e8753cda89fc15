/*
 * Recycles list-row views for collected items: each method casts convertView to the needed item
 * layout when one is given and creates a new layout otherwise. A convertView of a different layout
 * type throws ClassCastException, so callers must pass back only views of the same kind.
 */
package com.torlera.android.common.helperlmp;

import android.content.Context;
import android.view.View;

import com.torlera.android.common.view.FoodItemLayout;
import com.torlera.android.common.view.HouseItemLayout;
import com.torlera.android.common.view.VehicleItemLayout;

public class CollectItemHelper {

    public static HouseItemLayout getHolerHouse(Context context, View convertView) {
        HouseItemLayout layout;
        // A null convertView means there is no view to reuse, so a fresh layout is built from the
        // context.
        if (convertView == null) {
            layout = new HouseItemLayout(context);
        } else {
            layout = (HouseItemLayout) convertView;
        }
        return layout;
    }

    public static FoodItemLayout getHolerFood(Context context, View convertView) {
        FoodItemLayout layout;
        if (convertView == null) {
            layout = new FoodItemLayout(context);
        } else {
            layout = (FoodItemLayout) convertView;
        }
        return layout;
    }

    public static VehicleItemLayout getHolerVehicle(Context context, View convertView) {
        VehicleItemLayout layout;
        if (convertView == null) {
            layout = new VehicleItemLayout(context);
        } else {
            layout = (VehicleItemLayout) convertView;
        }
        return layout;
    }
}
