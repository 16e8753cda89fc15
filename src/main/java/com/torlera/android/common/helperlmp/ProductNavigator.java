package com.torlera.android.common.helperlmp;

import android.content.Context;
import android.content.Intent;

import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.tourist.activity.FoodDisplayActivity;
import com.torlera.android.tourist.activity.HouseDisplayActivity;
import com.torlera.android.tourist.activity.SceneryDisplayActivity;
import com.torlera.android.tourist.activity.VehicleDisplayActivity;
import com.torlera.android.tourist.activity.orderpay.PlaceOrderFoodActivity;
import com.torlera.android.tourist.activity.orderpay.PlaceOrderHouseActivity;
import com.torlera.android.tourist.activity.orderpay.PlaceOrderVehicleActivity;
import com.torlera.android.tourist.activity.orderpay.SceneryDetailActivity;
import com.torlera.android.tourist.model.entity.City;

public class ProductNavigator {
    public static void openHouseOrder(Context context, long id) {
        context.startActivity(new Intent(context, PlaceOrderHouseActivity.class)
                .putExtra(IntentExtras.extraContent, id));
    }

    public static void openSceneryDetail(Context context, long spotId, long fromId, City city) {
        context.startActivity(new Intent(context, SceneryDetailActivity.class)
                .putExtra(IntentExtras.extraContent, spotId)
                .putExtra("userId", fromId)
                .putExtra("city", city));
    }

    public static void openHouseDisplay(Context context, City city) {
        if (!UserSession.getInstance().isLogin()) {
            ToastUtil.show("请先登录");
        } else {
            context.startActivity(new Intent(context, HouseDisplayActivity.class).putExtra("result_data_key", city));
        }
    }

    public static void openFoodOrder(Context context, long id) {
        context.startActivity(new Intent(context, PlaceOrderFoodActivity.class)
                .putExtra(IntentExtras.extraContent, id));
    }

    public static void openFoodDisplay(Context context, City city) {
        if (!UserSession.getInstance().isLogin()) {
            ToastUtil.show("请先登录");
        } else {
            context.startActivity(new Intent(context, FoodDisplayActivity.class).putExtra("result_data_key", city));
        }
    }

    public static void openVehicleOrder(Context context, long id) {
        context.startActivity(new Intent(context, PlaceOrderVehicleActivity.class)
                .putExtra(IntentExtras.extraContent, id));
    }

    public static void openVehicleDisplay(Context context, City city) {
        if (!UserSession.getInstance().isLogin()) {
            ToastUtil.show("请先登录");
        } else {
            context.startActivity(new Intent(context, VehicleDisplayActivity.class).putExtra("result_data_key", city));
        }
    }

    public static void openSceneryDisplay(Context context, City city) {
        if (!UserSession.getInstance().isLogin()) {
            ToastUtil.show("请先登录");
        } else {
            context.startActivity(new Intent(context, SceneryDisplayActivity.class).putExtra("result_data_key", city));
        }
    }
}
