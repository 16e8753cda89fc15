/*
 * Shows the detail page of a kitchen product inside a PlaceOrderFoodActivity host, with a photo
 * pager, owner info, collapsible description sections, dish lists, a map and four recommendation
 * lists. onActivityCreated sets up the scroll listener and section titles, then requests the dish
 * list, the comments and the product detail. A successful detail response starts the owner-profile
 * request and a TAsync conversion whose FoodInfoHelper result is bound by setValues. setValues
 * calls getmaplin, which stores the coordinates and only then fires the four recommendation
 * requests, so they depend on the detail arriving first. The fields userId, lat/lng, mKitchen and
 * description are filled from responses and later read by click handlers and callbacks.
 */
package com.torlera.android.tourist.activity.orderpay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.bean.UserBaseInfo;
import com.torlera.android.common.adapter.ImagePagerAdapter;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.ContactHelper;
import com.torlera.android.common.helperlmp.entity.FoodInfoHelper;
import com.torlera.android.common.helperlmp.entity.FoodInputHelper;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.DetailDateFoodLayout;
import com.torlera.android.common.view.DetailFoodCommentLayout;
import com.torlera.android.common.view.DetailMapLayout;
import com.torlera.android.common.view.DetailPolicyLayout;
import com.torlera.android.common.view.DetailRecommendViewLayout;
import com.torlera.android.common.view.FoodGoodDesDLinear;
import com.torlera.android.common.view.LoadingView;
import com.torlera.android.common.view.ShopDesDLinear;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.common.widget.VScrollView;
import com.torlera.android.common.widget.indicatior.XCircleIndicator;
import com.torlera.android.fragment.BaseFragment;
import com.torlera.android.tourist.activity.ProductMapActivity;
import com.torlera.android.tourist.model.cateEntity.CateContent;
import com.torlera.android.tourist.model.cateEntity.CateFile;
import com.torlera.android.tourist.model.cateEntity.PriKitchenDetail;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.Result;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils binds each ViewInject field to its view id and registers each Event method as the click
 * handler for its id.
 */
@ContentView(R.layout.fragment_place_order_kitchen)
public class DetailKitchenFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.scroll_view)
    private VScrollView scroll_view;

    @ViewInject(R.id.addressnum)
    private TextView addressnum;

    /**
     * Set by the scroll listener when the top of addressnum reaches or passes the top of the
     * screen, and mirrored to the activity's title bar.
     */
    private boolean isShowTitle;

    public boolean isShowTitle() {
        return isShowTitle;
    }

    @ViewInject(R.id.houseimghead)
    private ViewPager houseimghead;

    @ViewInject(R.id.xCircleIndicator)
    private XCircleIndicator indicator;

    /**
     * Set from the detail in setValues, passed to activity.showFood on a dish click, and cleared
     * in onDestroy.
     */
    public ProductVo mKitchen;

    @ViewInject(R.id.icon_head)
    private CircleImageView icon_head;

    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.rb_score)
    private RatingBar rb_score;

    @ViewInject(R.id.text_score)
    private TextView text_score;

    /**
     * Uses userId, which stays at the long default 0 until setValues has read the product owner.
     */
    @Event(value = R.id.send_msg)
    private void send_msg(View view) {
        ContactHelper.gotoContact(activity, userId);
    }

    @Event(value = R.id.user_info)
    private void user_info(View view) {
        ContactHelper.gotoLookUserInfo(activity, userId);
    }
    @Event(value = R.id.right_arrow)
    private void right_arrow(View view) {
        ContactHelper.gotoLookUserInfo(activity, userId);
    }

    /**
     * Starts false to match the showInfo(false) call in onActivityCreated; each tap on
     * stretch_text flips it and re-applies the visibility.
     */
    private boolean isShowView;

    @ViewInject(R.id.stretch_text)
    private TextView stretch_text;

    @Event(value = R.id.stretch_text)
    private void stretch_text(View view) {
        isShowView = !isShowView;
        showInfo(isShowView);
    }

    @ViewInject(R.id.shop_des_layout)
    private ShopDesDLinear shop_des_layout;

    @ViewInject(R.id.food_good_layout)
    private FoodGoodDesDLinear food_good_layout;

    @ViewInject(R.id.food_other_layout)
    private FoodGoodDesDLinear food_other_layout;

    @ViewInject(R.id.comment_layout)
    private DetailFoodCommentLayout comment_layout;

    @ViewInject(R.id.date_layout)
    private DetailDateFoodLayout date_layout;

    @ViewInject(R.id.housemaplinear)
    private LinearLayout housemaplinear;

    /**
     * Built in code by getmaplin rather than injected, so it is null until the detail has loaded,
     * hence the null checks in onStart and onDestroy.
     */
    private DetailMapLayout maplinear;

    @ViewInject(R.id.policy_layout)
    private DetailPolicyLayout policy_layout;

    /**
     * Taken from the product input in setValues and forwarded to activity.showFood, so a dish
     * opened before the detail loads gets null.
     */
    private CateContent description;

    @ViewInject(R.id.recommend_0_layout)
    private DetailRecommendViewLayout recommend_0_layout;

    @ViewInject(R.id.recommend_1_layout)
    private DetailRecommendViewLayout recommend_1_layout;

    @ViewInject(R.id.recommend_2_layout)
    private DetailRecommendViewLayout recommend_2_layout;

    @ViewInject(R.id.recommend_3_layout)
    private DetailRecommendViewLayout recommend_3_layout;

    /**
     * The conversion task in flight; tAsyncStart and onDestroy cancel it before it is replaced or
     * abandoned.
     */
    private TAsync async;

    /**
     * Host activity, assigned in onAttach; its productid, booking, loading view and request
     * methods are used throughout.
     */
    private PlaceOrderFoodActivity activity;

    /**
     * Shows or hides all collapsible sections together. The comment section is shown only if a
     * comment was loaded, so with isShow true and no comment every section appears except
     * comment_layout.
     */
    private void showInfo(boolean isShow) {
        stretch_text.setText(isShow ? R.string.shrink : R.string.expand);
        int vis = isShow ? View.VISIBLE : View.GONE;
        shop_des_layout.setVisibility(vis);
        food_good_layout.setVisibility(vis);
        food_other_layout.setVisibility(vis);
        if (comment_layout.isHaveComment()) {
            comment_layout.setVisibility(vis);
        } else {
            ViewUtils.visibility(comment_layout, View.GONE);
        }

        date_layout.setVisibility(vis);
        housemaplinear.setVisibility(vis);
        policy_layout.setVisibility(vis);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        activity = (PlaceOrderFoodActivity) context;
    }

    @Override
    public void onStart() {
        // refreshInit runs only once getmaplin has built the map, which it does only after the
        // detail has loaded.
        if (maplinear != null) {
            maplinear.refreshInit();
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        if (maplinear != null) {
            maplinear.onDestroy();
            maplinear = null;
        }
        // cancel(true) keeps AsyncTask from calling onPostExecute, so setValues never runs on a
        // destroyed fragment.
        if (async != null) {
            async.cancel(true);
        }
        mKitchen = null;
        description = null;
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listener and titles are configured before any request is sent. showInfo(false) collapses
        // the sections before data arrives. requestdetail runs last and shows the loading view.
        initTitleLayout();
        init();
        requestFoodList();
        requsetCommentList();
        showInfo(false);
        requestdetail();
    }

    private void initTitleLayout() {
        scroll_view.setOnScrollListener(new VScrollView.OnScrollListener() {
            // One array, reused on every scroll callback, receives the screen position.
            int[] location = new int[2];

            @Override
            public void scrollTo(int x, int y) {
                addressnum.getLocationOnScreen(location);
                // For example, a y of -12 means addressnum has scrolled above the screen top, so
                // the title layout is shown. A positive y hides it.
                isShowTitle = location[1] <= 0;
                activity.showTitleLayout(isShowTitle);
            }
        });
    }

    private void init() {
        // The comment layout gets the product id, and both dish layouts get the activity's booking
        // object.
        comment_layout.setProductid(activity.productid);
        food_good_layout.setTitle("拿手菜");
        food_other_layout.setTitle("其他菜品");
        food_good_layout.setFoodDetailBottomGood(activity.booking);
        food_other_layout.setFoodDetailBottomOther(activity.booking);

        recommend_0_layout.setTitle("附近风景");
        recommend_1_layout.setTitle("推荐民宿");
        recommend_2_layout.setTitle("推荐美食");
        recommend_3_layout.setTitle("推荐车辆接送");
        // Hands the photo pager to the indicator. The page count is set later through initData in
        // setValues.
        indicator.autonPage(houseimghead);
    }

    /**
     * Written by getmaplin and read by the four recommendation requests, both as parameters and to
     * build the LatLng in their callbacks.
     */
    private double lat;
    private double lng;

    /**
     * The product owner's id, filled in setValues and used by the contact and profile click
     * handlers.
     */
    private long userId;

    /**
     * Fires four independent requests. Responses may arrive in any order, and each fills or hides
     * only its own layout.
     */
    private void requestRecommen() {
        requsetSightsList();
        requsetHostList();
        requsetFoodList();
        requsetVehicleList();
    }

    /**
     * 初始化数据,绑定UI
     *
     * @param hoseInfo
     */
    private void setValues(FoodInfoHelper hoseInfo) {
        // Receives null when TAsync got no detail, in which case nothing is bound.
        if (hoseInfo == null) {
            return;
        }
        ProductVo pv = hoseInfo.getProductVo();
        mKitchen = pv;
        if (pv != null) {
            activity.setShare(pv);
            // Uses the file list when present, for example 3 files giving initData(3, 0).
            // Otherwise it builds a one-item list from picUrl, so the pager always has a page and
            // the indicator count matches the adapter.
            if (hoseInfo.getFileInfoVo() != null) {
                indicator.initData(hoseInfo.getFileInfoVo().size(), 0);
                houseimghead.setAdapter(new ImagePagerAdapter(getActivity().getSupportFragmentManager(), hoseInfo.getFileInfoVo()));
            } else {
                indicator.initData(1, 0);
                List<CateFile> list = new ArrayList<>();
                CateFile cateFile = new CateFile();
                cateFile.setUrl(pv.getPicUrl());
                list.add(cateFile);
                houseimghead.setAdapter(new ImagePagerAdapter(getActivity().getSupportFragmentManager(), list));
            }
            Product product = pv.getProduct();

            // Without a product, the userId, title, map and city for recommendations are skipped.
            // Because only getmaplin triggers requestRecommen, the recommendation lists are also
            // never requested.
            if (product != null) {
                userId = pv.getProduct().getUserId();
                // Stored in the activity's data intent together with refund_day further down.
                activity.getDataIntent().putExtra("product", pv);
                activity.setTitleText(product.getTitle() == null ? "" : product.getTitle());
                addressnum.setText(product.getTitle() == null ? "" : product.getTitle());
                getmaplin(product.getLat(), product.getLng(), pv);
                City city = new City();
                city.setId(pv.getShiId());
                city.setName(pv.getCityName());
                recommend_0_layout.setValues(city);
                recommend_1_layout.setValues(city);
                recommend_2_layout.setValues(city);
                recommend_3_layout.setValues(city);
            }

            rb_score.setRating(pv.getScore());
            // The text is built from the rating bar's value after setRating, with the 分 suffix.
            text_score.setText(rb_score.getRating() + "分");


            // The flag sets the activity's collection state. requestCollectionState refreshes it
            // later.
            activity.setCollection(pv.isFlag());
        }

        // The shop description and daily prices are bound even when the product VO is null.
        shop_des_layout.setValues(hoseInfo);
        date_layout.setValues(hoseInfo.getDailyPrice());

        FoodInputHelper pih = hoseInfo.getProductInput();
        if (pih != null) {
            description = pih.getDescription();
            // The breach-day text goes both to the policy layout and to the activity's data intent
            // as refund_day.
            if (pih.getBreachDay() != null) {
                policy_layout.setValuesFood(pih.getBreachDay().getInputText());
                activity.getDataIntent().putExtra("refund_day", pih.getBreachDay().getInputText());
            }
        }

    }

    /**
     * 设置拿手小菜
     *
     * @param list
     */
    private void setKitchenFoods(List<ProductVo> list) {
        // Splits dishes by the signature flag, passing the index from the full list. For example,
        // [signature, other, signature] gives food_good_layout indices 0 and 2 and
        // food_other_layout index 1. Passing this makes onClick the dish click handler.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIsSignature()) {
                food_good_layout.addValuesGoods(i, list.get(i), this);
            } else {
                food_other_layout.addValuesOther(i, list.get(i), this);
            }
        }
    }

    private void getmaplin(double lat, double lon, final ProductVo pv) {
        // A new map layout is created on every call. It is added only when the container holds
        // exactly one child, so a repeated call does not add a second map.
        maplinear = new DetailMapLayout(getContext(), lat, lon);
        if (housemaplinear.getChildCount() == 1) {
            housemaplinear.addView(maplinear);
        }
        maplinear.setOnMapClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMapActivity(pv);
            }
        });

        // The coordinates must be stored before requestRecommen, because the requests read these
        // fields.
        this.lat = lat;
        this.lng = lon;
        requestRecommen();
    }

    private void gotoMapActivity(ProductVo pv) {
        Intent it = new Intent(getContext(), ProductMapActivity.class);
        it.putExtra("product", pv);
        startActivity(it);
    }

    /**
     * Assumes the host is a BaseActivity. The cast fails otherwise.
     */
    private LoadingView getLoadingView() {
        return ((BaseActivity) getActivity()).getLoadingView();
    }


    @Override
    public void onClick(View v) {
        // The clicked dish view carries its ProductVo as its tag. It is shown together with the
        // kitchen's description and ProductVo.
        ProductVo pvo = (ProductVo) v.getTag();
        activity.showFood(pvo, description, mKitchen);
    }

    /**
     * 执行线程计算转成view
     * @param priKitchen
     */
    private void tAsyncStart(PriKitchenDetail priKitchen) {
        // Cancelling the earlier task means only the latest detail response is bound.
        if (async != null) {
            async.cancel(true);
        }
        async = new TAsync(this);
        async.execute(priKitchen);
    }

    /**
     * Builds the FoodInfoHelper off the UI thread and binds it on the UI thread. The weak
     * reference keeps a pending task from holding the fragment in memory.
     */
    private static class TAsync extends AsyncTask<PriKitchenDetail, Void, FoodInfoHelper> {

        private WeakReference<DetailKitchenFragment> fragment;

        public TAsync(DetailKitchenFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        protected FoodInfoHelper doInBackground(PriKitchenDetail... params) {
            // A null detail yields a null result. onPostExecute still runs, and setValues returns
            // early.
            if (params[0] == null) return null;
            PriKitchenDetail priKitchenDetail = params[0];
            FoodInfoHelper info = new FoodInfoHelper(priKitchenDetail);
            return info;
        }

        @Override
        protected void onPostExecute(FoodInfoHelper info) {
            // Runs on the UI thread. The loading view is closed here as well as in the HTTP
            // callback.
            fragment.get().setValues(info);
            fragment.get().getLoadingView().closeLoad();
        }
    }

    /**
     * 请求厨房详情rest接口
     */
    public void requestdetail() {
        // Nothing is requested when productid equals 1L. Otherwise the loading view is shown and
        // closed as soon as the response arrives.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("k", BaseApplication.getToken());
        if (1L != activity.productid) {
            activity.getLoadingView().showLoad();
            hashMap.put("productId", activity.productid);
            activity.upLoadFile(new HttpNetListener(PriKitchenDetail.class) {
                @Override
                public void onResult(Result result, Object object) {
                    activity.getLoadingView().closeLoad();
                    if (result.getS() && object != null) {
                        PriKitchenDetail priKitchen = (PriKitchenDetail) object;
                        if (priKitchen.getProductVo() != null && priKitchen.getProductVo().getProduct() != null) {
                            // The owner-profile request runs alongside the background conversion.
                            // It needs both the VO and its product, and passes the VO's address
                            // for the name line.
                            requsetUser(priKitchen.getProductVo().getProduct().getUserId(), priKitchen.getProductVo().getAddress());
                        }

                        tAsyncStart(priKitchen);
                    } else {
                        // On failure only the server message is shown, and the loading view has
                        // already been closed.
                        ToastUtil.show(result.getM());
                    }
                }
            }, URLConstant.URL_ProductDetail, hashMap);
        }
    }

    /**
     * 请求收藏状态
     */
    public void requestCollectionState() {
        // Calls the same detail endpoint as requestdetail but uses only the collection flag.
        // Nothing else on the page is rebound.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("k", BaseApplication.getToken());
        if (1L != activity.productid) {
            activity.getLoadingView().showLoad();
            hashMap.put("productId", activity.productid);
            activity.upLoadFile(new HttpNetListener(PriKitchenDetail.class) {
                @Override
                public void onResult(Result result, Object object) {
                    activity.getLoadingView().closeLoad();
                    if (result.getS() && object != null) {
                        PriKitchenDetail priKitchen = (PriKitchenDetail) object;
                        if (priKitchen != null && priKitchen.getProductVo() != null) {
                            activity.setCollection(priKitchen.getProductVo().isFlag());
                        }
                    }
                }
            }, URLConstant.URL_ProductDetail, hashMap);
        }
    }

    /**
     * Loads the owner's avatar and a name line of nickname, a space, then address, with null parts
     * left empty. For example, nickname A with a null address gives "A ".
     */
    private void requsetUser(long sendUserId, final String address) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("userId", sendUserId);

        activity.requstGet(new HttpNetListener(UserBaseInfo.class) {
            @Override
            public void onResult(Result result, Object object) {
                if (result.getS() && object != null) {
                    UserBaseInfo userBaseInfo = (UserBaseInfo) object;
                    PicassoConfig.loadSmall(icon_head, URLConstant.IMAGE_URL + userBaseInfo.getHeadPortrait());
                    name.setText((userBaseInfo.getNickName() == null ? "" : userBaseInfo.getNickName()) + " " + (address == null ? "" : address));
                }
            }
        }, URLConstant.URL_USER_INFO_HEAD(), paramsMap);
    }


    /**
     * 请求厨房下菜品列表rest接口
     */
    private void requestFoodList() {
        // Does not wait for the detail. The list goes to the activity and is split into the
        // signature and other dish layouts. The same 1L productid check skips the request.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("k", BaseApplication.getToken());
        if (1L != activity.productid) {
            hashMap.put("productId", activity.productid);
            activity.upLoadFile(new HttpNetListener(ProductVo.class) {
                @Override
                public void onResult(Result result, Object object) {
                    if (result.getS() && object != null) {
                        List<ProductVo> list = (List<ProductVo>) object;
                        activity.setListFood(list);
                        setKitchenFoods(list);
                    } else {
                        ToastUtil.show(result.getM());
                    }
                }
            }, URLConstant.URL_KITCHEN_FOODS(), hashMap);
        }
    }

    /**
     * 请求附近景点列表
     */
    private void requsetSightsList() {
        // Requests page 1 with 10 items around the stored coordinates. On failure or an empty body
        // the section is hidden.
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("p", 1);
        paramsMap.put("l", 10);
        paramsMap.put("id", 0);
        paramsMap.put("lng", lng);
        paramsMap.put("lat", lat);
        activity.upLoadFile(new HttpNetListener(SightVo.class) {
            @Override
            public void onResult(com.torlera.android.tourist.model.entity.Result result, Object object) {
                if (!result.getS() || object == null) {
                    recommend_0_layout.setVisibility(View.GONE);
                } else {
                    List<SightVo> listSight = (List<SightVo>) object;
                    LatLng llcurrent = new LatLng(lat, lng);
                    recommend_0_layout.addSightItem(listSight, llcurrent);
                }
            }
        }, URLConstant.URL_DETAIL_SIGHTS(), paramsMap);
    }

    /**
     * 请求推荐民宿列表rest接口
     */
    private void requsetHostList() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("k", BaseApplication.getToken());
        // Homestay, food and vehicle recommendations share one endpoint and differ only by typeId:
        // 1 here, 3 and 4 below.
        paramsMap.put("typeId", 1);
        paramsMap.put("productId", activity.productid);
        paramsMap.put("lng", lng);
        paramsMap.put("lat", lat);
        paramsMap.put("l", 10);
        activity.upLoadFile(new HttpNetListener(ProductVo.class) {
            @Override
            public void onResult(com.torlera.android.tourist.model.entity.Result result, Object object) {
                if (!result.getS() || object == null) {
                    recommend_1_layout.setVisibility(View.GONE);
                } else {
                    List<ProductVo> listHost = (List<ProductVo>) object;
                    LatLng llcurrent = new LatLng(lat, lng);
                    recommend_1_layout.addHouseItem(listHost, llcurrent);
                }
            }
        }, URLConstant.URL_DETAIL_HF(), paramsMap);
    }

    /**
     * 请求推荐美食列表rest接口
     */
    private void requsetFoodList() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("typeId", 3);
        paramsMap.put("productId", activity.productid);
        paramsMap.put("lng", lng);
        paramsMap.put("lat", lat);
        paramsMap.put("l", 10);
        activity.upLoadFile(new HttpNetListener(ProductVo.class) {
            @Override
            public void onResult(Result result, Object object) {
                if (result.getS() && object != null) {
                    List<ProductVo> listFood = (List<ProductVo>) object;
                    // Drops the current product from the recommended food list. Only the first
                    // match is removed, and the break stops the loop before the removal shifts
                    // later indices.
                    for (int i = 0; i < listFood.size(); i++) {
                        if (listFood.get(i).getProduct().getId() == activity.productid) {
                            listFood.remove(i);
                            break;
                        }
                    }
                    LatLng llcurrent = new LatLng(lat, lng);
                    recommend_2_layout.addFoodItem(listFood, llcurrent);
                } else {
                    recommend_2_layout.setVisibility(View.GONE);
                }
            }
        }, URLConstant.URL_DETAIL_HF(), paramsMap);
    }

    /**
     * 请求推荐车辆列表rest接口
     */
    private void requsetVehicleList() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("typeId", 4);
        paramsMap.put("productId", activity.productid);
        paramsMap.put("lng", lng);
        paramsMap.put("lat", lat);
        paramsMap.put("l", 10);
        activity.upLoadFile(new HttpNetListener(ProductVo.class) {
            @Override
            public void onResult(com.torlera.android.tourist.model.entity.Result result, Object object) {
                if (!result.getS() || object == null) {
                    recommend_3_layout.setVisibility(View.GONE);
                } else {
                    List<ProductVo> listVehicel = (List<ProductVo>) object;
                    LatLng llcurrent = new LatLng(lat, lng);
                    recommend_3_layout.addVehicleItem(listVehicel, llcurrent);
                }
            }
        }, URLConstant.URL_DETAIL_HF(), paramsMap);
    }

    /**
     * 请求评论
     */
    private void requsetCommentList() {
        // Sets the haveComment flag that showInfo reads. Since showInfo(false) has already run,
        // the flag only affects later expand and collapse toggles.
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("productId", activity.productid);
        paramsMap.put("l", 1);

        activity.requstGet(new HttpNetListener(OrderComment.class) {
            @Override
            public void onResult(com.torlera.android.tourist.model.entity.Result result, Object object) {
                if (!result.getS() || object == null) {
                    comment_layout.setVisibility(View.GONE);
                    comment_layout.setHaveComment(false);
                } else {
                    OrderComment commentItem = (OrderComment) object;
                    comment_layout.setValues(commentItem);
                    comment_layout.setHaveComment(true);
                }
            }
        }, URLConstant.URL_COMMENT_ORDER_LIST(), paramsMap);

    }

}
