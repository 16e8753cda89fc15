/*
 * Shows one homestay product, chosen by an id from the launching intent. It fetches the product
 * detail and hands it to a background task that wraps it in a helper, then binds that helper to
 * the views on the main thread. Binding stores the product's coordinates, which drive the map and
 * four nearby-recommendation requests; each result fills a recommendation section and adds map
 * markers. A reusable Intent field collects booking extras while binding, and the booking handler
 * checks them before opening order submission. Collection state toggles through a server call and
 * is re-read on every resume.
 */
package com.torlera.android.tourist.activity.orderpay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.bean.UserBaseInfo;
import com.torlera.android.common.adapter.ImagePagerAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.dialog.HouseInfoDialog2;
import com.torlera.android.common.helperlmp.ContactHelper;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.ProductNavigator2;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.helperlmp.entity.HoseInfoHelper;
import com.torlera.android.common.helperlmp.entity.ProductInputHelper;
import com.torlera.android.common.map.MapUtils;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.DetailCommentLayout;
import com.torlera.android.common.view.DetailDateLayout;
import com.torlera.android.common.view.DetailHouseConfigLayout;
import com.torlera.android.common.view.DetailHouseDesLayout;
import com.torlera.android.common.view.DetailMapLayout;
import com.torlera.android.common.view.DetailPolicyLayout;
import com.torlera.android.common.view.DetailRecommendViewLayout;
import com.torlera.android.common.view.DetailTitleLayout;
import com.torlera.android.common.view.HouseInfoDLinear;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.common.widget.VScrollView;
import com.torlera.android.common.widget.indicatior.XCircleIndicator;
import com.torlera.android.tourist.activity.ProductMapActivity;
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
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 民宿产品详情
 */
@ContentView(R.layout.activity_place_order_browse)
public class PlaceOrderHouseActivity extends BaseActivity {

    /**
     * Title bar holding the back, collection and share controls; its visibility is animated from
     * the scroll position in bindListeners.
     */
    @ViewInject(R.id.layout_title)
    private DetailTitleLayout titleLayout;
    @ViewInject(R.id.scroll_view)
    private VScrollView scrollView;
    //展开
    private boolean expanded;
    /**
     * Built in showMap just before loadRecommends starts, so the marker callbacks run after it is
     * set; onDestroy destroys it and sets it to null.
     */
    private DetailMapLayout mapLayout;
    /**
     * Read from the launching intent with 1L as the default; while it is 1L, loadDetail and
     * refreshCollection send no request, so nothing gets bound.
     */
    private long productId;
    /**
     * Written by showMap and then read by all four recommendation loaders, both as query
     * coordinates and as the origin passed to the layouts.
     */
    private double lat, lng;
    /*轮播*/
    @ViewInject(R.id.houseimghead)
    private ViewPager housePager;
    @ViewInject(R.id.xCircleIndicator)
    private XCircleIndicator indicator;

    /*头像*/
    @ViewInject(R.id.icon_head)
    private CircleImageView headIcon;
    /*地址*/
    @ViewInject(R.id.addressnum)
    private TextView addressView;
    /*房屋类型*/
    @ViewInject(R.id.housetypetextview)
    private TextView houseTypeView;
    /*景区名称*/
    @ViewInject(R.id.scenery_name)
    private TextView sceneryNameView;
    /*名字*/
    @ViewInject(R.id.name)
    private TextView nameView;

    /*房屋介绍*/
    @ViewInject(R.id.housedescription)
    private TextView descriptionView;
    /**
     * Created in initViews, given the house items in bindHelper and opened by look_des.
     */
    private HouseInfoDialog2 houseInfoController;

    /**
     * Created in initViews and filled with extras by bindHelper; booking checks these extras and
     * then reuses this same object to start the order screen.
     */
    private Intent intent;

    /*房屋信息*/
    @ViewInject(R.id.houseinfolinear)
    private HouseInfoDLinear houseInfoLayout;

    /*用户评论*/
    @ViewInject(R.id.comment_layout)
    private DetailCommentLayout commentLayout;
    /*日历*/
    @ViewInject(R.id.date_layout)
    private DetailDateLayout dateLayout;
    /*地图*/
    @ViewInject(R.id.housemaplinear)
    private LinearLayout mapLinear;
    /*房屋详情*/
    @ViewInject(R.id.des_layout)
    private LinearLayout desLayout;
    @ViewInject(R.id.house_des_layout)
    private DetailHouseDesLayout houseDesLayout;
    /*房屋配置*/
    @ViewInject(R.id.house_config_layout)
    private DetailHouseConfigLayout configLayout;
    /*房屋政策*/
    @ViewInject(R.id.policy_layout)
    private DetailPolicyLayout policyLayout;
    /*推荐*/
    @ViewInject(R.id.recommend_0_layout)
    private DetailRecommendViewLayout sightLayout;
    /**
     * Each recommendation layout gets its heading in initViews, its City in bindHelper and its
     * list from one loader once the coordinates are known.
     */
    @ViewInject(R.id.recommend_1_layout)
    private DetailRecommendViewLayout homestayLayout;
    @ViewInject(R.id.recommend_2_layout)
    private DetailRecommendViewLayout foodLayout;
    @ViewInject(R.id.recommend_3_layout)
    private DetailRecommendViewLayout carLayout;

    /*伸缩*/
    @ViewInject(R.id.stretch_text)
    private TextView stretchText;

    /**
     * Owner of the product, copied from Product.getUserId in bindHelper; it stays 0 until then. It
     * is the chat target and the id that booking compares with the logged-in user.
     */
    private long ownerId;

    /**
     * Wires the title-bar controls and the scroll-driven title animation; call it after view
     * injection and before any data arrives.
     */
    private void bindListeners() {
        titleLayout.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleLayout.setOnCollectionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is chosen from the state the icon shows now; the icon itself only
                // changes in the request callback.
                if (!titleLayout.isCollection()) {
                    addCollection();
                } else {
                    removeCollection();
                }
            }
        });
        scrollView.setOnScrollListener(new VScrollView.ScrollListener() {
            // One array is reused on every scroll event instead of allocating a new one per
            // callback.
            int[] location = new int[2];

            @Override
            public void onScroll(int l, int t) {
                addressView.getLocationOnScreen(location);
                // The title fades in once the address view's top is at or above the screen top;
                // for example, an address at y=350 scrolled up 400px sits at y=-50, so the title
                // shows.
                titleLayout.animateVisibility(location[1] <= 0);
            }
        });
    }

    /**
     * Creates the map for the product's coordinates, stores those coordinates and then starts the
     * recommendation requests that depend on them.
     */
    private void showMap(double lat, double lng, final ProductVo productVo) {
        mapLayout = new DetailMapLayout(this, lat, lng);
        mapLayout.release();
        // The map view is added only while the container holds exactly one child, so calling this
        // again does not stack a second map in it.
        if (mapLinear.getChildCount() == 1) {
            mapLinear.addView(mapLayout);
        }
        mapLayout.setOnMapClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMap(productVo);
            }
        });
        // These fields must be set before loadRecommends, because every loader builds its request
        // and distance origin from them.
        this.lat = lat;
        this.lng = lng;

        loadRecommends();

    }

    //获取房主头像和名字
    private void loadUserInfo(long userId) {
        // Asks for the owner's base info and fills the head icon and the name view; on failure the
        // defaults stay.
        Map<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("userId", userId);

        requstGet(new TypedCallback(UserBaseInfo.class) {
            @Override
            public void onResult(Result result, Object data) {
                if (result.getS() && data != null) {
                    UserBaseInfo info = (UserBaseInfo) data;
                    // The server returns a relative path, so imageBaseUrl is put in front of it to
                    // form the full image address.
                    ImageLoader.displayHead(headIcon, ApiUrls.imageBaseUrl + info.getHeadPortrait());
                    nameView.setText(info.getNickName() == null ? "" : info.getNickName());
                }
            }
        }, ApiUrls.selectBaseInfoUrl(), map);
    }

    /**
     * 显示信息到view
     */
    private void bindHelper(HoseInfoHelper h) {
        // A null helper, which buildHelper returns for a null detail, leaves every view untouched
        // and adds no booking extras.
        if (h != null) {

            final ProductVo productVo = h.getProductVo();
            if (productVo != null) {
                titleLayout.bindShareData(productVo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductNavigator2.share(v.getContext(), (ProductVo) v.getTag());
                    }
                });

                headIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactHelper.startChat((BaseActivity) v.getContext(),
                                ownerId);
                    }
                });
                // The image extra is only added when a picture URL exists, and booking refuses to
                // continue without it.
                if (productVo.getPicUrl() != null) {
                    intent.putExtra("image_url", productVo.getPicUrl());
                }
                // The room type is always added, as an empty string when it is null, so the
                // reserveContent check in booking passes once this line runs.
                intent.putExtra("reserveContent", productVo.getRoomType() == null ? "" : productVo.getRoomType());
                // With a file list the pager shows every file; otherwise it falls back to one page
                // built from the product picture, with an indicator count of 1.
                if (h.getFileInfoVo() != null) {
                    indicator.initData(h.getFileInfoVo().size(), 0);
                    housePager.setAdapter(new ImagePagerAdapter(
                            getSupportFragmentManager(), h.getFileInfoVo()));
                } else {
                    indicator.initData(1, 0);
                    List<CateFile> files = new ArrayList<>();
                    CateFile f = new CateFile();
                    f.setUrl(productVo.getPicUrl());
                    files.add(f);
                    housePager.setAdapter(new ImagePagerAdapter(
                            getSupportFragmentManager(), files));
                }
                houseTypeView.setText(productVo.getAddress());
                Product p = productVo.getProduct();


                // If the product is null, the owner, title, price, map and recommendations are all
                // skipped, and booking then fails on the missing product extra.
                if (p != null) {
                    ownerId = p.getUserId();
                    intent.putExtra("product", p);
                    titleLayout.setTitle(p.getTitle() == null ? "" : p.getTitle());
                    /*获取价格以后才填入日期中*/
                    dateLayout.setDailyPrices(h.getDailyPrice(), p.getPrice());
                    // Puts the formatted one-day price into the one_day_price_ string resource and
                    // highlights it.
                    sceneryNameView.setText(SpanHelper.createHighlightedText(
                            sceneryNameView.getResources(),
                            R.string.one_day_price_, PriceFormatter.format(p.getPrice())));
                    addressView.setText(p.getTitle());
                    // This call is what triggers the map and the nearby recommendation requests.
                    showMap(p.getLat(), p.getLng(), productVo);

                    // A single City, built from the product's city id and name, is shared by all
                    // four recommendation layouts.
                    City city = new City();
                    city.setId(productVo.getShiId());
                    city.setName(productVo.getCityName());
                    sightLayout.setValues(city);
                    homestayLayout.setValues(city);
                    foodLayout.setValues(city);
                    carLayout.setValues(city);
                }
                titleLayout.setCollection(productVo.isFlag());
            }

            ProductInputHelper productInput = h.getProductInput();
            if (productInput != null) {
                if (productInput.getHouesDes() != null) {
                    descriptionView.setText(productInput.getHouesDes().getInputText());
                }
                houseInfoController.setHouseItems(productInput.getHouseInfList());
                String url = null;
                List<CateFile> files = h.getFileInfoVo();
                if (files != null && files.size() > 0) {
                    url = files.get(0).getUrl();
                }
                houseDesLayout.bindData(productInput, url);
                // The refund-day text is shown in the policy layout and is also passed to the
                // order screen as the refund_day extra.
                policyLayout.setValuesHouse(productInput.getBreachDay().getInputText());
                intent.putExtra("refund_day", productInput.getBreachDay().getInputText());
            }
            houseInfoLayout.setValues(h);

            if (h.getFileInfoVo() != null && h.getFileInfoVo().size() > 1) {
                configLayout.bindData(h.getProductSelect(), h.getFileInfoVo().get(1).getUrl());
            }
        }
    }

    /**
     * The single running detail task; startDetailTask cancels it before starting a new one.
     */
    private HouseDetailTask detailTask;

    /**
     * Builds the helper off the main thread and binds it in onPostExecute on the main thread; it
     * holds the activity weakly so a pending task does not keep a finished screen alive.
     */
    private static class HouseDetailTask extends AsyncTask<PriKitchenDetail, Integer, HoseInfoHelper> {

        private WeakReference<PlaceOrderHouseActivity> activityRef;

        public HouseDetailTask(PlaceOrderHouseActivity activity) {
            activityRef = new WeakReference<PlaceOrderHouseActivity>(activity);
        }

        @Override
        protected HoseInfoHelper doInBackground(PriKitchenDetail... objects) {
            return buildHelper(objects);

        }

        @Override
        protected void onPostExecute(HoseInfoHelper helper) {
            applyHelper(helper);
        }

        /**
         * Only the first argument is used, and a null first argument gives a null helper.
         */
        protected HoseInfoHelper buildHelper(
                PriKitchenDetail... detailVos) {
            if (detailVos[0] == null) {
                return null;
            }
            PriKitchenDetail detailVo = detailVos[0];
            HoseInfoHelper helper = new HoseInfoHelper(detailVo);
            return helper;
        }

        /**
         * When the activity has already been collected this does nothing; otherwise it binds the
         * helper and then hides the loading view.
         */
        protected void applyHelper(HoseInfoHelper helper) {
            PlaceOrderHouseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.bindHelper(helper);
            activity.getLoadingView().hideLoading();
        }
    }

    /**
     * Cancelling the earlier task keeps a stale result from being bound, because a cancelled
     * AsyncTask does not call onPostExecute.
     */
    private void startDetailTask(PriKitchenDetail detailVo) {
        if (detailTask != null) {
            detailTask.cancel(true);
        }

        detailTask = new HouseDetailTask(this);
        detailTask.execute(detailVo);
    }

    /**
     * Opens the map screen, passing the whole product as the product extra.
     */
    private void openMap(ProductVo productVo) {
        Intent intent = new Intent(this, ProductMapActivity.class);
        intent.putExtra("product", productVo);
        startActivity(intent);
    }

    /**
     * The comment section follows the toggle only when a comment was loaded; otherwise it stays
     * hidden even when the other sections expand.
     */
    private void setExpanded(boolean expanded) {
        stretchText.setText(expanded ? R.string.shrink : R.string.expand);
        int visibility = expanded ? View.VISIBLE : View.GONE;
        houseInfoLayout.setVisibility(visibility);
        if (commentLayout.getHaveComment()) {
            commentLayout.setVisibility(visibility);
        } else {
            ViewUtils.setVisibilityIfChanged(commentLayout, View.GONE);
        }
        dateLayout.setVisibility(visibility);
        mapLinear.setVisibility(visibility);
        desLayout.setVisibility(visibility);
        houseDesLayout.setVisibility(visibility);
        configLayout.setVisibility(visibility);
        policyLayout.setVisibility(visibility);
    }

    /**
     * Must run before any detail is bound, because the booking intent and the house-info dialog
     * created here are used by bindHelper.
     */
    private void initViews() {
        commentLayout.setProductid(productId);
        sightLayout.setTitle("附近景点");
        homestayLayout.setTitle("推荐民宿");
        foodLayout.setTitle("推荐美食");
        carLayout.setTitle("推荐车辆接送");
        intent = new Intent();
        houseInfoController = new HouseInfoDialog2(this);
        indicator.setViewPager(housePager);
    }

    /**
     * Checks run in order: the user must be logged in, must not own the product, and the product,
     * image and room-type extras must all be present.
     */
    @Event(R.id.booking)
    private void booking(View v) {
        if (!UserSession.getInstance().isLogin()) {
            ToastUtil.show("请先登录");
        } else if (ownerId == UserSession.getInstance().getUser().getD().getUserId()) {
            ToastUtil.show("不能下单自己的产品");
        } else {
            if (!intent.hasExtra("product")) {
                ToastUtil.show("产品数据不完整");
            } else if (!intent.hasExtra("image_url")) {
                ToastUtil.show("图片数据不完整");
            } else if (!intent.hasExtra("reserveContent")) {
                ToastUtil.show("房屋类型数据不完整");
            } else {
                // The same intent that gathered the extras is pointed at the order submission
                // screen, so all of them go with it.
                intent.setClass(PlaceOrderHouseActivity.this, OrderSubmitHouseActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Starts four independent requests; their callbacks can finish in any order, and each one
     * fills its own section and map markers.
     */
    private void loadRecommends() {
        loadNearbyHomes();
        loadFood();
        loadCars();
        loadSights();
    }

    //获取产品信息
    private void loadDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());

        // Skipped when the id is still the 1L default, so neither the loading view nor a request
        // appears.
        if (1L != productId) {
            getLoadingView().showLoading();
            map.put("productId", productId);

            upLoadFile(new TypedCallback(PriKitchenDetail.class) {
                @Override
                public void onResult(Result result, Object o) {
                    // Loading is hidden here on the response and hidden again in applyHelper after
                    // binding.
                    getLoadingView().hideLoading();
                    if (result.getS() && o != null) {
                        PriKitchenDetail data = (PriKitchenDetail) o;
                        if (data.getProductVo() != null && data.getProductVo().getProduct() != null) {
                            // The owner info request runs alongside the background detail task
                            // rather than after it.
                            loadUserInfo(data.getProductVo().getProduct().getUserId());
                        }
                        startDetailTask(data);
                    } else {
                        ToastUtil.show(result.getM());
                    }
                }
            }, ApiUrls.getProductUrl, map);
        }
    }

    /**
     * Re-reads the same product endpoint only to refresh the collection icon; on the first launch
     * onResume runs it right after the request from loadDetail.
     */
    private void refreshCollection() {
        Map<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());

        if (1L != productId) {
            getLoadingView().showLoading();
            map.put("productId", productId);

            upLoadFile(new TypedCallback(PriKitchenDetail.class) {
                @Override
                public void onResult(Result result, Object o) {
                    getLoadingView().hideLoading();
                    if (result.getS() && o != null) {
                        PriKitchenDetail data = (PriKitchenDetail) o;

                        if (data != null && data.getProductVo() != null) {
                            titleLayout.setCollection(data.getProductVo().isFlag());
                        }

                    }
                }
            }, ApiUrls.getProductUrl, map);
        }
    }

    /**
     * Asks for nearby sights around the stored coordinates; the results fill sightLayout with
     * those coordinates as origin and add scenic markers to the map.
     */
    private void loadSights() {
        Map<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("p", 1);
        map.put("l", 10);
        map.put("id", 0);
        map.put("lng", lng);
        map.put("lat", lat);

        upLoadFile(new TypedCallback(SightVo.class) {
            @Override
            public void onResult(Result result, Object o) {
                if (!result.getS() && o == null) {
                    sightLayout.setVisibility(View.GONE);
                } else {
                    List data = (List) o;
                    LatLng ownerLatLng = new LatLng(lat, lng);
                    sightLayout.showSights(data, ownerLatLng);

                    mapLayout.addScenicMarkers(data);
                }
            }
        }, ApiUrls.nearSightUrl(), map);
    }

    /**
     * Asks for typeId 1 products near the stored coordinates and removes the current product from
     * the result, for example [5, 12, 7] with productId 12 becomes [5, 7]; only the first match is
     * removed.
     */
    private void loadNearbyHomes() {
        Map<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("typeId", 1);
        map.put("productId", productId);

        map.put("lng", lng);
        map.put("lat", lat);
        map.put("l", 10);

        upLoadFile(new TypedCallback(ProductVo.class) {
            @Override
            public void onResult(Result result, Object o) {
                if (result.getS() && o != null) {
                    List data = (List) o;
                    for (int i = 0; i < data.size(); i++) {
                        // Each item's getProduct is called without a null check, so every returned
                        // ProductVo needs a product for this loop to finish.
                        if (((ProductVo) data.get(i)).getProduct().getId() == productId) {
                            data.remove(i);
                            break;
                        }
                    }
                    LatLng ownerLatLng = new LatLng(lat, lng);
                    homestayLayout.showFoodProducts(data, ownerLatLng);

                    mapLayout.addHotelMarkers(data);
                } else {
                    homestayLayout.setVisibility(View.GONE);
                }
            }
        }, ApiUrls.nearProductUrl(), map);
    }

    /**
     * Asks for typeId 3 products near the stored coordinates; the results fill foodLayout and add
     * food markers.
     */
    private void loadFood() {
        Map<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("typeId", 3);
        map.put("productId", productId);

        map.put("lng", lng);
        map.put("lat", lat);
        map.put("l", 10);

        upLoadFile(new TypedCallback(ProductVo.class) {
            @Override
            public void onResult(Result result, Object o) {
                if (!result.getS() && o == null) {
                    foodLayout.setVisibility(View.GONE);
                } else {
                    List data = (List) o;
                    LatLng ownerLatLng = new LatLng(lat, lng);
                    foodLayout.showCarProducts(data, ownerLatLng);

                    mapLayout.addFoodMarkers(data);
                }
            }
        }, ApiUrls.nearProductUrl(), map);
    }

    /**
     * Asks for typeId 4 products near the stored coordinates; the results fill carLayout and add
     * car markers.
     */
    private void loadCars() {
        Map<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("typeId", 4);
        map.put("productId", productId);

        map.put("lng", lng);
        map.put("lat", lat);
        map.put("l", 10);

        upLoadFile(new TypedCallback(ProductVo.class) {
            @Override
            public void onResult(Result result, Object o) {
                if (!result.getS() && o == null) {
                    carLayout.setVisibility(View.GONE);
                } else {
                    List data = (List) o;
                    LatLng ownerLatLng = new LatLng(lat, lng);
                    carLayout.showOtherProducts(data, ownerLatLng);

                    mapLayout.addCarMarkers(data);
                }
            }
        }, ApiUrls.nearProductUrl(), map);
    }

    /**
     * Loads the product's comments with l set to 1 and records in commentLayout whether any exist,
     * which setExpanded reads later.
     */
    private void loadComment() {
        Map<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("productId", productId);
        map.put("l", 1);

        requstGet(new TypedCallback(OrderComment.class) {

            @Override
            public void onResult(Result result, Object o) {
                // A failure or an empty body hides the section and marks it as having no comment,
                // so expanding later does not show an empty comment block.
                if (!result.getS() || o == null) {
                    commentLayout.setVisibility(View.GONE);
                    commentLayout.setHaveComment(false);
                } else {
                    OrderComment data = (OrderComment) o;
                    commentLayout.setValues(data);
                    commentLayout.setHaveComment(true);
                }
            }
        }, ApiUrls.listAppraiseUrl(), map);

    }

    /**
     * Opens a chat with the owner; before the detail binds, the owner id is still 0.
     */
    @Event(R.id.message)
    private void send_msg(View v) {
        ContactHelper.startChat(PlaceOrderHouseActivity.this, ownerId);
    }

    //收藏
    private void addCollection() {
        getLoadingView().showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("url", productId);

        // Adding and removing send the same parameters to the same endpoint. On failure the icon
        // is reset to its earlier state and the server message is shown.
        requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().hideLoading();
                if (!result.getS()) {
                    titleLayout.setCollection(false);
                    ToastUtil.show(result.getM());
                } else {
                    titleLayout.setCollection(true);
                    ToastUtil.show("收藏成功！");
                }
            }
        }, ApiUrls.operateCivilianDormUrl(), map);

    }

    //取消收藏
    private void removeCollection() {
        getLoadingView().showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("url", productId);

        // Mirrors addCollection with the states swapped: a failure sets the icon back to
        // collected, and a success clears it.
        requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().hideLoading();
                if (!result.getS()) {
                    titleLayout.setCollection(true);
                    ToastUtil.show(result.getM());
                } else {
                    titleLayout.setCollection(false);
                    ToastUtil.show("取消收藏成功！");
                }
            }
        }, ApiUrls.operateCivilianDormUrl(), map);
    }

    /**
     * Opens the house-info dialog with the items set by bindHelper, or with none if no detail has
     * been bound yet.
     */
    @Event(R.id.look_des)
    private void look_des(View v) {
        houseInfoController.showDialog();
    }

    /**
     * Flips the expanded flag and applies it to every collapsible section at once.
     */
    @Event(R.id.stretch_text)
    private void stretch_text(View v) {
        expanded = !expanded;
        setExpanded(expanded);
    }

    /**
     * The no-title request comes before super.onCreate. The map SDK is set up before any
     * DetailMapLayout exists, and listeners and views are prepared before the requests start;
     * sections start collapsed.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowNoTitle(true);

        super.onCreate(savedInstanceState);
        setBackgroudEmpt();
        SDKInitializer.initialize(BaseApplication.getAppContext());
        productId = getIntent()
                .getLongExtra(
                        IntentExtras.extraContent,
                        1L);
        bindListeners();
        initViews();
        setExpanded(false);
        loadDetail();
        loadComment();
    }

    /**
     * Destroys the map and cancels the detail task so that no result is bound after the screen is
     * gone; the task's weak reference covers the case where it is already running.
     */
    @Override
    protected void onDestroy() {
        intent = null;
        if (mapLayout != null) {
            mapLayout.destroy();
            mapLayout = null;
        }
        if (detailTask != null) {
            detailTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Re-reads the collection flag each time the screen returns to the foreground, so a change
     * made on another screen shows up here.
     */
    @Override
    protected void onResume() {
        refreshCollection();
        super.onResume();
    }

    /**
     * Makes sure the map manager is set up before super.onStart runs.
     */
    @Override
    protected void onStart() {
        MapUtils.ensureMapManagerInit();
        super.onStart();
    }

}
