/*
 * Starts the app's product screens from a Context. The order screens for houses, food and vehicles
 * take the product id under IntentExtras.extraContent, and the scenery detail screen also takes an
 * author id and a City. The four display screens for a city open only when UserSession reports a
 * login, and otherwise show a toast. Every other method is an alias that forwards to one of these
 * eight.
 */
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
        // The author id goes under the key "userId" and the city under "city", beside the spot id
        // under extraContent.
        context.startActivity(new Intent(context, SceneryDetailActivity.class)
                .putExtra(IntentExtras.extraContent, spotId)
                .putExtra("userId", fromId)
                .putExtra("city", city));
    }

    public static void openHouseDisplay(Context context, City city) {
        // Without a login, only a toast asking the user to log in first is shown and no screen
        // starts. With a login, the city goes under "result_data_key". The other three display
        // methods follow the same rule.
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

    /**
     * A house's detail page, under the names that the lists and detail pages call it by.
     */
    public static void openHouse(Context context, long id) {
        // Whatever their names, all five house aliases start PlaceOrderHouseActivity through
        // openHouseOrder.
        openHouseOrder(context, id);
    }

    public static void openHouseDetail(Context context, long id) {
        openHouseOrder(context, id);
    }

    public static void openHomestay(Context context, long id) {
        openHouseOrder(context, id);
    }

    public static void openHomestayDetail(Context context, long id) {
        openHouseOrder(context, id);
    }

    public static void openHostelDetail(Context context, long id) {
        openHouseOrder(context, id);
    }

    /**
     * A kitchen's or dish's detail page. The food list opens it by product id alone.
     */
    public static void openProductDetail(Context context, long id) {
        // Starts PlaceOrderFoodActivity; openFood, openFoodDetail and navigateToFood do the same.
        openFoodOrder(context, id);
    }

    public static void openFood(Context context, long id) {
        openFoodOrder(context, id);
    }

    public static void openFoodDetail(Context context, long id) {
        openFoodOrder(context, id);
    }

    public static void navigateToFood(Context context, long id) {
        openFoodOrder(context, id);
    }

    /**
     * A vehicle service's detail page.
     */
    public static void openVehicleDetail(Context context, long id) {
        // Starts PlaceOrderVehicleActivity; the three car and vehicle aliases below do the same.
        openVehicleOrder(context, id);
    }

    public static void openCarDetail(Context context, long id) {
        openVehicleOrder(context, id);
    }

    public static void openCarService(Context context, long id) {
        openVehicleOrder(context, id);
    }

    public static void navigateToVehicle(Context context, long id) {
        openVehicleOrder(context, id);
    }

    /**
     * A sight's detail page: its id, its author's id and the city that it is shown in.
     */
    public static void openSightDetail(Context context, long spotId, long fromId, City city) {
        openSceneryDetail(context, spotId, fromId, city);
    }

    public static void openSight(Context context, long spotId, long fromId, City city) {
        openSceneryDetail(context, spotId, fromId, city);
    }

    public static void openDetail(Context context, long spotId, long fromId, City city) {
        // Like its neighbours, this forwards all three values to the scenery detail screen
        // unchanged.
        openSceneryDetail(context, spotId, fromId, city);
    }

    /**
     * Overloaded by arity: with a spot id, author id and city, openProductDetail opens the scenery
     * detail, while the two-argument form opens the food order screen.
     */
    public static void openProductDetail(Context context, long spotId, long fromId, City city) {
        openSceneryDetail(context, spotId, fromId, city);
    }

    /**
     * The lists of one city ("more" on the detail and city pages); like the display methods they
     * need a logged-in user.
     */
    public static void openHouseList(Context context, City city) {
        openHouseDisplay(context, city);
    }

    public static void openHomestayList(Context context, City city) {
        // Homestay and hostel lists open the same house display screen as openHouseList.
        openHouseDisplay(context, city);
    }

    public static void openHostelList(Context context, City city) {
        openHouseDisplay(context, city);
    }

    public static void openFoodList(Context context, City city) {
        openFoodDisplay(context, city);
    }

    /**
     * Vehicle and car lists both open the same vehicle display screen.
     */
    public static void openVehicleList(Context context, City city) {
        openVehicleDisplay(context, city);
    }

    public static void openCarList(Context context, City city) {
        openVehicleDisplay(context, city);
    }

    public static void openSightList(Context context, City city) {
        openSceneryDisplay(context, city);
    }
}
