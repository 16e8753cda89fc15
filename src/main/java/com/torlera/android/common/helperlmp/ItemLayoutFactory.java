/*
 * Supplies item layouts for list adapters in the convert-view style: a recycled view is cast and
 * reused, and a null view yields a new layout. A recycled view of another layout type throws
 * ClassCastException.
 */
package com.torlera.android.common.helperlmp;

import android.content.Context;
import android.view.View;

import com.torlera.android.common.view.FoodItemLayout;
import com.torlera.android.common.view.HouseItemLayout;
import com.torlera.android.common.view.VehicleItemLayout;

public class ItemLayoutFactory {

    public static HouseItemLayout obtainHouseItem(Context context, View view) {
        return view == null ? new HouseItemLayout(context) : (HouseItemLayout)view;
    }
    public static FoodItemLayout obtainFoodItem(Context context, View view) {
        return view == null ? new FoodItemLayout(context) : (FoodItemLayout)view;
    }
    public static VehicleItemLayout obtainVehicleItem(Context context, View view) {
        return view == null ? new VehicleItemLayout(context) : (VehicleItemLayout)view;
    }
}
