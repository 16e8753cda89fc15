/*
 * Opens product screens through explicit Intents. Detail screens get the product id under
 * UserConstant.EXTRA_CONTENT, and the scenery and story screens also get userId. List screens get
 * a City under "result_data_key". The story detail screen and every list screen first check
 * LoginManagerNew. When no user is logged in, they show a toast and do not navigate. The house,
 * food, vehicle and scenery detail screens open without that check.
 */
package com.torlera.android.common.helperlmp;

import android.content.Context;
import android.content.Intent;

import com.torlera.android.common.constant.UserConstant;
import com.torlera.android.common.utils.LoginManagerNew;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.activity.FoodDisplayActivity;
import com.torlera.android.tourist.activity.HouseDisplayActivity;
import com.torlera.android.tourist.activity.SceneryDisplayActivity;
import com.torlera.android.tourist.activity.VehicleDisplayActivity;
import com.torlera.android.tourist.activity.orderpay.PlaceOrderFoodActivity;
import com.torlera.android.tourist.activity.orderpay.PlaceOrderHouseActivity;
import com.torlera.android.tourist.activity.orderpay.PlaceOrderVehicleActivity;
import com.torlera.android.tourist.activity.orderpay.SceneryDetailActivity;
import com.torlera.android.tourist.activity.story.StoryDetailActivity;
import com.torlera.android.tourist.model.entity.City;

public class ProductHelper {

    /**
     * 查看住宿详情
     * @param context
     * @param productId
     */
    public static void gotoHouseInfo(Context context,long productId){
        // The product id is the only extra passed, stored as a long.
        context.startActivity(new Intent(context, PlaceOrderHouseActivity.class).putExtra(UserConstant.EXTRA_CONTENT, productId));
    }

    /**
     * 查看美食详情
     * @param context
     * @param productId
     */
    public static void gotoFoodInfo(Context context,long productId){
        context.startActivity(new Intent(context, PlaceOrderFoodActivity.class).putExtra(UserConstant.EXTRA_CONTENT, productId));
    }

    /**
     * 查看车辆详情
     * @param context
     * @param productId
     */
    public static void gotoVehicleInfo(Context context,long productId){
        context.startActivity(new Intent(context, PlaceOrderVehicleActivity.class).putExtra(UserConstant.EXTRA_CONTENT, productId));
    }

    /**
     * 查看风景详情
     * @param context
     * @param productId
     */
    public static void gotoSceneryInfo(Context context,long productId,long userId,City city){
        // Sends the city as an Intent extra, so City must be a type putExtra accepts, such as
        // Serializable or Parcelable. Note that userId travels under the literal key "userId", not
        // a constant.
        context.startActivity(new Intent(context, SceneryDetailActivity.class).putExtra(UserConstant.EXTRA_CONTENT, productId).putExtra("userId",userId).putExtra("city",city));
    }

    /**
     * 查看故事详情
     * @param context
     * @param productId
     */
    public static void gotoStoryInfo(Context context,long productId,long userId){
        // Returns before building any Intent, so a logged-out user only sees the toast.
        if(!LoginManagerNew.getInstance().isLogin()){
            ToastUtil.show("请先登录");
            return;
        }
        context.startActivity(new Intent(context, StoryDetailActivity.class).putExtra(UserConstant.EXTRA_CONTENT, productId).putExtra("userId",userId));
    }

    /**
     * 查询住宿列表
     * @param context
     * @param city
     */
    public static void gotoHouseList(Context context,City city){
        if(!LoginManagerNew.getInstance().isLogin()){
            ToastUtil.show("请先登录");
            return;
        }
        // List screens read the city under "result_data_key", not EXTRA_CONTENT. A receiver that
        // expects the other key gets nothing.
        context.startActivity(new Intent(context, HouseDisplayActivity.class).putExtra("result_data_key", city));
    }

    /**
     * 查询美食列表
     * @param context
     * @param city
     */
    public static void gotoFoodList(Context context,City city){
        if(!LoginManagerNew.getInstance().isLogin()){
            ToastUtil.show("请先登录");
            return;
        }
        // Uses the same login gate and the same key as the house list. Only the target activity
        // differs.
        context.startActivity(new Intent(context, FoodDisplayActivity.class).putExtra("result_data_key", city));
    }

    /**
     * 查询车辆列表
     * @param context
     * @param city
     */
    public static void gotoVehicleList(Context context,City city){
        if(!LoginManagerNew.getInstance().isLogin()){
            ToastUtil.show("请先登录");
            return;
        }
        context.startActivity(new Intent(context, VehicleDisplayActivity.class).putExtra("result_data_key", city));
    }

    /**
     * 查询风景列表
     * @param context
     * @param city
     */
    public static void gotoSightList(Context context,City city){
        if(!LoginManagerNew.getInstance().isLogin()){
            ToastUtil.show("请先登录");
            return;
        }
        // Scenery lists also require login, while gotoSceneryInfo does not.
        context.startActivity(new Intent(context, SceneryDisplayActivity.class).putExtra("result_data_key", city));
    }
}
