/*
 * Popup that lets a logged-in user start publishing a house, food or vehicle listing. showAtSight
 * stores the sight id and centres the popup. Each release button asks the server to create an
 * empty product of a given typeId, stores the returned id and the sight id in a shared holder, and
 * opens the matching editing activity. The create methods show the loading view while their
 * request is in flight and hide it in the callback. Every request goes through the host activity
 * cast to BaseActivity.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.torlera.android.common.network.StringCallback;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.BundleCache;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.common.utils.PopupWindowBase;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.utils.VehicleHolder;
import com.torlera.android.common.view.LoadingViewHolder;
import com.torlera.android.tourist.activity.AddFoodActivity;
import com.torlera.android.tourist.activity.AddPrivatekitchensActivity;
import com.torlera.android.tourist.activity.HouseInfoActivity;
import com.torlera.android.tourist.activity.ReleaseVehicleActivity;
import com.torlera.android.tourist.model.cateEntity.cate_D;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布主页弹出框
 */

public class ReleaseProductPopup extends PopupWindowBase implements View.OnClickListener {

    /**
     * Set only by showAtSight and copied into the product holders when a product is created; it is
     * null if the popup was shown any other way.
     */
    private String sightId;
    /**
     * Called after this popup handles any click, unless a login check returned first.
     */
    private View.OnClickListener externalClickListener;
    private LoadingViewHolder loadingHelper;

    public ReleaseProductPopup(Activity activity) {
        super(activity);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_release_product, null);
        view.findViewById(R.id.submit_btn).setOnClickListener(this);
        view.findViewById(R.id.release_house).setOnClickListener(this);
        view.findViewById(R.id.release_food).setOnClickListener(this);
        view.findViewById(R.id.release_cheliang).setOnClickListener(this);
        loadingHelper = new LoadingViewHolder(view);
        // Starts hidden so the popup opens without a loading indicator.
        loadingHelper.hideLoading();
        return view;
    }

    public void showAtSight(View anchorView, String sightId) {
        this.sightId = sightId;
        // Centred in the anchor's window with no offset.
        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn://取消
                ReleaseProductPopup.this.dismiss();
                break;
            case R.id.release_house://发布房屋
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtil.show("登录后才能使用");
                    return;
                }
                // A null product id means no house draft is held yet, so one is created; otherwise
                // the host activity is finished instead.
                if (HouseBundleHolder.getHouseBundle().getProductId() == null) {
                    createHouseProduct();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.release_food://发布美食
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtil.show("登录后才能使用");
                    return;
                }
                checkCategoryAndRelease();

                break;
            case R.id.release_cheliang://发布车辆
                if (!UserSession.getInstance().isLogin()) {
                    ToastUtil.show("登录后才能使用");
                    return;
                }
                // Same rule as for houses: create a vehicle product only when the holder has no
                // product id yet.
                if (VehicleHolder.getVehicleEntity().getProductId() == null) {
                    createVehicle();
                } else {
                    getActivity().finish();
                }
                break;
        }
        if (externalClickListener != null) {
            externalClickListener.onClick(v);
        }
    }

    /**
     * Asks for the user's products of typeId 3, then picks the private kitchen or the food flow.
     * Example: a list whose first product id is 42 stores "42" and the sight id in the cate
     * bundle, which leads to createFood. An empty list, with no id stored before, leads to
     * createPrivateKitchen.
     */
    private void checkCategoryAndRelease() {
        Map<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("userId", UserSession.getInstance().getUser().getD().getUserId());
        map.put("typeId", "3");
        ((BaseActivity) getActivity()).upLoadFile(new TypedCallback(cate_D.class) {

            @Override
            public void onResult(Result result, Object emtity) {
                // A failed result shows the server message; a success with a null entity does
                // nothing.
                if (result.getS() && emtity != null) {
                    List<cate_D> list = (List<cate_D>) emtity;
                    if (list.size() > 0) {
                        BundleCache.getCateBundle().setProductId(list.get(0).getProduct().getId() + "");
                        BundleCache.getCateBundle().setSightId(sightId);
                    }
                    // This checks the bundle, not the list, so an id stored by an earlier run also
                    // leads to createFood.
                    if (BundleCache.getCateBundle().getProductId() == null) {
                        createPrivateKitchen();
                    } else {
                        createFood();
                    }
                } else if (!result.getS()) {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.productListUrl, map);
    }

    /**
     * Requests a new typeId 4 product; on success the returned id goes into a cleared vehicle
     * holder, and ReleaseVehicleActivity opens with request code 0.
     */
    private void createVehicle() {
        loadingHelper.showLoading();
        ((BaseActivity) getActivity()).request(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object emtity) {
                loadingHelper.hideLoading();

                // A failure or a missing id shows the server message and stops.
                if (!result.getS() || result.getD() == null) {
                    ToastUtil.show(result.getM());
                    return;
                }

                String itemId = result.getD();
                // Clearing first drops the fields of any earlier vehicle draft before the new id
                // and sight id are set.
                VehicleHolder.clearVehicleEntity();
                VehicleHolder.getVehicleEntity().setProductId("" + itemId);
                VehicleHolder.getVehicleEntity().setSightId(sightId);
                getActivity().startActivityForResult(new Intent(getActivity(), ReleaseVehicleActivity.class), 0);
            }
        }, 1, ApiUrls.addProductUrl, new String[]{"typeId", "4", "k", BaseApplication.getChannel()});
    }

    /**
     * Requests a typeId 3 product and reads the raw JSON: s must be true and d is read as a long.
     * Example: {"s":true,"d":42} stores "42" and the sight id in the cate bundle, then opens
     * AddPrivatekitchensActivity with request code 0 and 42 as a long extra.
     */
    private void createPrivateKitchen() {
        loadingHelper.showLoading();
        ((BaseActivity) getActivity()).request(new StringCallback() {
            @Override
            public void onResponse(String response) {
                loadingHelper.hideLoading();
                if (!TextUtils.isEmpty(response.toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        if (jsonObject.getBoolean("s")) {
                            long productId = jsonObject.getLong("d");
                            if (("" + productId) != null) {
                                BundleCache.getCateBundle().setProductId(productId + "");
                                BundleCache.getCateBundle().setSightId(sightId);
                                getActivity().startActivityForResult(new Intent(getActivity(), AddPrivatekitchensActivity.class).putExtra(IntentExtras.extraContent, productId), 0);
                            }
                        }
                    } catch (JSONException e) {
                        // A missing or badly typed s or d throws JSONException, which is printed
                        // and ignored; the loading view is already hidden and no screen opens.
                        e.printStackTrace();
                    }
                }
            }
        }, 1, ApiUrls.addProductUrl, new String[]{"typeId", "3", "k", BaseApplication.getChannel()});
    }

    /**
     * Same flow for typeId 2, but the id goes into the food bundle with no sight id, and
     * AddFoodActivity opens with request code 1.
     */
    private void createFood() {
        loadingHelper.showLoading();
        ((BaseActivity) getActivity()).request(new StringCallback() {
            @Override
            public void onResponse(String response) {
                loadingHelper.hideLoading();
                if (!TextUtils.isEmpty(response.toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        if (jsonObject.getBoolean("s")) {
                            long productId = jsonObject.getLong("d");
                            if (!TextUtils.isEmpty("" + productId)) {
                                BundleCache.getFoodBundle().setProductId(productId + "");
                                getActivity().startActivityForResult(new Intent(getActivity(), AddFoodActivity.class).putExtra(IntentExtras.extraContent, productId), 1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1, ApiUrls.addProductUrl, new String[]{"typeId", "2", "k", BaseApplication.getChannel()});
    }

    /**
     * Creates a typeId 1 product through requstGet, with the channel and typeId in a parameter
     * map.
     */
    private void createHouseProduct() {
        loadingHelper.showLoading();

        Map<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("typeId", "1");

        ((BaseActivity) getActivity()).requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object emtity) {
                loadingHelper.hideLoading();
                if (!result.getS()) {
                    ToastUtil.show(result.getM());
                    return;
                }

                // The id arrives as text and must be numeric, because Long.valueOf below throws on
                // anything else.
                String itemId = result.getD();

                if (!TextUtils.isEmpty(itemId)) {
                    HouseBundleHolder.getHouseBundle().setProductId(itemId);
                    HouseBundleHolder.getHouseBundle().setSightId(sightId);
                    // Uses startActivity, so unlike the other products no result comes back for
                    // the house screen.
                    getActivity().startActivity(new Intent(getActivity(), HouseInfoActivity.class).putExtra(IntentExtras.extraContent, Long.valueOf(itemId)));
                }
            }
        }, ApiUrls.addProductUrl, map);
    }
}
