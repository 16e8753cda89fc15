/*
 * Popup that lets a logged-in user choose what kind of product to publish (house, food or kitchen,
 * or vehicle) and then opens the matching editor screen. A click on a choice first checks login.
 * It then either asks the server for a product id through the hosting BaseActivity, or finishes
 * the host activity when the matching single-task holder already has an id. Ids from the server
 * are stored in the shared SingleTask*BundleClass holders, together with the sightId passed to
 * show, before the editor activity starts. The food choice first lists the user's existing
 * products and picks the kitchen or food flow from that result.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.constant.UserConstant;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.CommonPopup;
import com.torlera.android.common.utils.LoginManagerNew;
import com.torlera.android.common.utils.SingleTaskCateBundleClass;
import com.torlera.android.common.utils.SingleTaskHouseBundleClass;
import com.torlera.android.common.utils.SingleTaskVehicleBundleClass;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.LoadingView;
import com.torlera.android.tourist.activity.AddFoodActivity;
import com.torlera.android.tourist.activity.AddPrivatekitchensActivity;
import com.torlera.android.tourist.activity.HouseInfoActivity;
import com.torlera.android.tourist.activity.ReleaseVehicleActivity;
import com.torlera.android.tourist.model.cateEntity.cate_D;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.common.network.StringCallback;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布商品选择弹框
 */
public class ReleaseProductPopwindow extends CommonPopup implements View.OnClickListener {
    /**
     * Set by show; the house, kitchen and vehicle callbacks copy it into their holders, so it is
     * null if show was never called.
     */
    private String sightId;
    /**
     * Created in onCreateView; each request method shows it before its call and closes it at the
     * start of the reply callback.
     */
    private LoadingView mLoadingView;

    /**
     * Optional; onClick forwards each click to it after handling it, except when a login check
     * returned early.
     */
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private View.OnClickListener listener;

    public ReleaseProductPopwindow(Activity context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                dismiss();
                break;
            case R.id.release_food:
                // Without a login the method returns here, so the outside listener is not told
                // about the click either.
                if (!LoginManagerNew.getInstance().isLogin()) {
                    ToastUtil.show("登录后才能使用");
                    return;
                }
                requestkitchenfood();
                break;
            case R.id.release_house:
                if (!LoginManagerNew.getInstance().isLogin()) {
                    ToastUtil.show("登录后才能使用");
                    return;
                }
                // A null id starts a new house request; an existing id closes the host activity
                // instead of requesting again.
                if (SingleTaskHouseBundleClass.getInstance().getProductId() == null) {
                    gotoHouse();
                } else {
                    getContext().finish();
                }
                break;
            case R.id.release_cheliang:
                if (!LoginManagerNew.getInstance().isLogin()) {
                    ToastUtil.show("登录后才能使用");
                    return;
                }
                // Same rule as the house choice, but it reads the vehicle holder.
                if (SingleTaskVehicleBundleClass.getInstance().getProductId() == null) {
                    gotoVehicle();
                } else {
                    getContext().finish();
                }
                break;
        }
        // Reached for the close button and for any choice that passed its login check. When a
        // request was started, this runs before the server replies.
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Lists the user's products of type 3 and decides from the reply between the kitchen flow and
     * the food flow.
     */
    private void requestkitchenfood() {
        HashMap<String, Object> hasmap = new HashMap<>();
        hasmap.put("k", BaseApplication.getToken());
        // getUserEntity().getD() is read directly; this path runs only after onClick's login check
        // has passed.
        hasmap.put("userId", LoginManagerNew.getInstance().getUserEntity().getD().getUserId());
        hasmap.put("typeId", "3");
        ((BaseActivity) getContext()).upLoadFile(new HttpNetListener(cate_D.class) {

                                                     @Override
                                                     public void onResult(Result result, Object object) {
                                                         // A failed reply or a null list ends here with no
                                                         // toast and no navigation.
                                                         if (result.getS() && object != null) {
                                                             List<cate_D> cate = (List<cate_D>) object;
                                                             // The first listed product's id is stored in the
                                                             // cate holder, so an existing product leads to
                                                             // gotoFood. For example, a list whose first product
                                                             // has id 42 stores "42".
                                                             if (cate.size() > 0) {
                                                                 SingleTaskCateBundleClass.getInstance().setProductId("" + cate.get(0).getProduct().getId());
                                                                 SingleTaskCateBundleClass.getInstance().setSightId(sightId);
                                                             }
                                                             // The holder may still carry an id from an earlier
                                                             // run even when the list is empty; that case also
                                                             // goes to gotoFood.
                                                             if (SingleTaskCateBundleClass.getInstance().getProductId() == null) {
                                                                 gotoKitchen();
                                                             } else {
                                                                 gotoFood();
                                                             }
                                                         }
                                                     }
                                                 }, URLConstant.URL_PRODUCTLIST, hasmap
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_release_product, null);
        view.findViewById(R.id.submit_btn).setOnClickListener(this);
        view.findViewById(R.id.release_house).setOnClickListener(this);
        view.findViewById(R.id.release_food).setOnClickListener(this);
        view.findViewById(R.id.release_cheliang).setOnClickListener(this);
        // The loading view starts closed and only appears while one of this popup's requests is
        // pending.
        mLoadingView = new LoadingView(view);
        mLoadingView.closeLoad();
        return view;
    }

    /**
     * Call this rather than a plain show, so that sightId is set before any choice is clicked.
     */
    public void show(View v, String sightId) {
        this.sightId = sightId;
        showAtLocation(v, Gravity.CENTER, 0, 0);
    }


    /**
     * Fetches a new house product id (typeId 1) with a GET and opens HouseInfoActivity with it.
     */
    private void gotoHouse() {
        mLoadingView.showLoad();
        HashMap<String, Object> hasmap = new HashMap<>();
        hasmap.put("k", BaseApplication.getToken());
        hasmap.put("typeId", "1");
        ((BaseActivity) getContext()).requstGet(new HttpNetListener(String.class) {
                                                    @Override
                                                    public void onResult(Result result, Object object) {
                                                        mLoadingView.closeLoad();
                                                        if (result.getS()) {
                                                            // The id arrives as a string in d. An empty id stops
                                                            // here: the loading view is already closed and
                                                            // nothing is shown.
                                                            String productId = result.getD();
                                                            if (!TextUtils.isEmpty(productId)) {
                                                                SingleTaskHouseBundleClass.getInstance().setProductId(productId);
                                                                SingleTaskHouseBundleClass.getInstance().setSightId(sightId);
                                                                // The extra is a long parsed from the string id, so
                                                                // "42" is passed as 42L.
                                                                getContext().startActivity(new Intent(getContext(), HouseInfoActivity.class).putExtra(UserConstant.EXTRA_CONTENT, Long.valueOf(productId)));
                                                            }
                                                        } else {
                                                            // On failure the server's message is shown as a
                                                            // toast.
                                                            ToastUtil.show(result.getM());
                                                        }
                                                    }
                                                }, URLConstant.URL_PRODUCTID, hasmap
        );
    }

    /**
     * Requests a new kitchen product id (typeId 3) and opens AddPrivatekitchensActivity for a
     * result with request code 0.
     */
    private void gotoKitchen() {
        mLoadingView.showLoad();
        ((BaseActivity) getContext()).request(new StringCallback() {
            @Override
            public void onRemoteResult(String s) {
                mLoadingView.closeLoad();
                // The raw reply is parsed by hand: s must be true and d must be a number. A JSON
                // error is only printed, so the user sees no toast.
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(s.toString());
                        boolean  success = jsonObject.getBoolean("s");
                        if(success){
                            long productId = jsonObject.getLong("d");
                            if (productId+""!= null) {
                                SingleTaskCateBundleClass.getInstance().setProductId(productId+"");
                                SingleTaskCateBundleClass.getInstance().setSightId(sightId);
                                // The id is passed both through the holder and as a long extra.
                                getContext().startActivityForResult(new Intent(getContext(), AddPrivatekitchensActivity.class).putExtra(UserConstant.EXTRA_CONTENT, productId), 0);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1, URLConstant.URL_PRODUCTID, new String[]{"typeId", "3", "k", BaseApplication.getToken()});
    }

    /**
     * Handles the reply the same way as gotoKitchen, but sends typeId 2. The id goes to the
     * separate holder from getfoodInstance, no sightId is stored, and AddFoodActivity starts with
     * request code 1.
     */
    private void gotoFood() {
        mLoadingView.showLoad();
        ((BaseActivity) getContext()).request(new StringCallback() {
            @Override
            public void onRemoteResult(String s) {
                mLoadingView.closeLoad();
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(s.toString());
                        boolean  success = jsonObject.getBoolean("s");
                        if(success){
                            long productId = jsonObject.getLong("d");
                            if (!TextUtils.isEmpty(productId+"")) {
                                SingleTaskCateBundleClass.getfoodInstance().setProductId(productId + "");
                                getContext().startActivityForResult(new Intent(getContext(), AddFoodActivity.class).putExtra(UserConstant.EXTRA_CONTENT, productId), 1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1, URLConstant.URL_PRODUCTID, new String[]{"typeId", "2", "k", BaseApplication.getToken()});
    }

    /**
     * Requests a new vehicle id (typeId 4) and opens ReleaseVehicleActivity for a result with
     * request code 0.
     */
    private void gotoVehicle() {
        mLoadingView.showLoad();
        ((BaseActivity) getContext()).request(new HttpNetListener(String.class) {
                                                  @Override
                                                  public void onResult(Result result, Object object) {
                                                      mLoadingView.closeLoad();
                                                      if (result.getS() && result.getD() != null) {
                                                          String productId = result.getD();
                                                          // The vehicle holder is reset with clear before the
                                                          // new id and sightId are set in it.
                                                          SingleTaskVehicleBundleClass.clear();
                                                          SingleTaskVehicleBundleClass.getInstance().setProductId(productId + "");
                                                          SingleTaskVehicleBundleClass.getInstance().setSightId(sightId);
                                                          // Unlike the other flows, no id extra is put on the
                                                          // intent; the id is passed only through the holder.
                                                          getContext().startActivityForResult(new Intent(getContext(), ReleaseVehicleActivity.class), 0);
                                                      } else {
                                                          // Also reached when s is true but d is null; the
                                                          // server message is then toasted.
                                                          ToastUtil.show(result.getM());
                                                      }
                                                  }
                                              }, 1, URLConstant.URL_PRODUCTID, new String[]{"typeId", "4", "k", BaseApplication.getToken()}
        );
    }
}
