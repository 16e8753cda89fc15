/*
 * Shows the detail page of a vehicle pickup product and lets a logged-in user go on to order it.
 * onCreate reads the product id from the launching intent, then requests the product detail and
 * the first comment. The detail response starts a request for the merchant's user info and an
 * AsyncTask that wraps the detail in a VehicleInfoHelper. bindHelper fills the views and writes
 * the extras the order screen needs into the shared orderIntent, which booking checks before
 * launching. Binding the product's coordinates stores latitude and longitude and only then fires
 * the four nearby recommendation requests that read them, while onResume re-fetches the detail
 * just to refresh the collection flag.
 */
package com.torlera.android.tourist.activity.orderpay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.torlera.android.common.helperlmp.ContactHelper;
import com.torlera.android.common.helperlmp.entity.VehicleInfoHelper;
import com.torlera.android.common.helperlmp.entity.VehicleInputHelper;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.ProductNavigator2;
import com.torlera.android.common.map.MapUtils;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.view.DetailCommentLayout;
import com.torlera.android.common.view.DetailDateLayout;
import com.torlera.android.common.view.DetailMapLayout;
import com.torlera.android.common.view.DetailPolicyLayout;
import com.torlera.android.common.view.DetailRecommendViewLayout;
import com.torlera.android.common.view.DetailTitleLayout;
import com.torlera.android.common.view.DetailVehicleConfigLayout;
import com.torlera.android.common.view.VehicleDesDLinear;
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 产品预订页
@ContentView(R.layout.activity_place_order_vehicle)
public class PlaceOrderVehicleActivity extends BaseActivity {
    /**
     * Builds a VehicleInfoHelper from the first PriKitchenDetail on a background thread and hands
     * it back to the activity on the main thread; the activity is held only through a
     * WeakReference so the pending task does not itself keep a finished activity reachable.
     */
    private static class LoadDetailTask extends AsyncTask<PriKitchenDetail, Boolean, VehicleInfoHelper> {

        private WeakReference<PlaceOrderVehicleActivity> activityRef;

        public LoadDetailTask(PlaceOrderVehicleActivity activity) {
            activityRef = new WeakReference<PlaceOrderVehicleActivity>(activity);
        }

        @Override
        protected VehicleInfoHelper doInBackground(PriKitchenDetail... details) {
            return buildHelper(details);
        }

        @Override
        protected void onPostExecute(VehicleInfoHelper helper) {
            applyHelper(helper);
        }

        /**
         * Only the first argument is read; a null detail yields a null helper, which bindHelper
         * treats as nothing to bind.
         */
        protected VehicleInfoHelper buildHelper(PriKitchenDetail... details) {
            return details[0] == null ? null : new VehicleInfoHelper(details[0]);
        }

        /**
         * Runs on the main thread after doInBackground; it binds first and then dismisses the
         * loading view, which the detail request callback in loadProductDetail has already
         * dismissed once before the task was started.
         */
        protected void applyHelper(VehicleInfoHelper helper) {
            activityRef.get().bindHelper(helper);
            activityRef.get().getLoadingView().dismiss();
        }
    }

    @ViewInject(R.id.layout_title)
    private DetailTitleLayout titleLayout;

    @ViewInject(R.id.scroll_view)
    private VScrollView scrollView;

    /**
     * Created in showMap rather than injected from the layout; destroyed and cleared in onDestroy.
     */
    private DetailMapLayout mapLayout;

    /**
     * The most recently started detail task, kept so a newer detail response or onDestroy can
     * cancel it.
     */
    private LoadDetailTask detailTask;

    /**
     * Collects the extras for the order screen: "product" is put in bindHelper when the ProductVo
     * carries a Product, and "refund_day" when a breach-day input exists. Created in initViews and
     * set to null in onDestroy.
     */
    private Intent orderIntent;  // 订单

    /**
     * Owner of the product, taken from Product.getUserId() during binding; it stays 0 until then
     * and is used by the self-order check and the profile and chat actions.
     */
    private long merchantUserId;
    /**
     * Read from the launching intent in onCreate with a default of 1; the detail and collection
     * requests treat 1 as no product and send nothing.
     */
    private long productId;  // 产品ID

    /**
     * Written by showMap just before loadRecommendations; every recommendation request puts these
     * in its params and builds its distance LatLng from them when the response arrives.
     */
    private double latitude;
    private double longitude;

    @ViewInject(R.id.houseimghead)
    private ViewPager imagePager;

    @ViewInject(R.id.xCircleIndicator)
    private XCircleIndicator pageIndicator;

    @ViewInject(R.id.icon_head)
    private CircleImageView headIcon;  // 头像

    @ViewInject(R.id.addressnum)
    private TextView addressView;

    @ViewInject(R.id.typetextview)
    private TextView typeView;

    @ViewInject(R.id.rb_score)
    private RatingBar scoreBar;

    @ViewInject(R.id.text_score)
    private TextView scoreText;

    @ViewInject(R.id.name)
    private TextView nameText;

    @ViewInject(R.id.price)
    private TextView priceText;  // 价格

    @ViewInject(R.id.price_remarks)
    private TextView priceRemarkText;  //价格备注

    @ViewInject(R.id.spac1)
    private View spacerView;

    @ViewInject(R.id.reqion_layout)
    private VehicleDesDLinear regionLayout;  // 地址

    @ViewInject(R.id.overview_layout)
    private VehicleDesDLinear overviewLayout;  // 服务概述

    @ViewInject(R.id.vehicle_config_layout)
    private DetailVehicleConfigLayout vehicleConfigLayout;

    @ViewInject(R.id.comment_layout)
    private DetailCommentLayout commentLayout;

    @ViewInject(R.id.date_layout)
    private DetailDateLayout dateLayout;

    @ViewInject(R.id.housemaplinear)
    private LinearLayout mapContainer;

    @ViewInject(R.id.policy_layout)  // 政策
    private DetailPolicyLayout policyLayout;

    @ViewInject(R.id.recommend_0_layout)
    private DetailRecommendViewLayout recommendLayout0;

    @ViewInject(R.id.recommend_1_layout)
    private DetailRecommendViewLayout recommendLayout1;

    @ViewInject(R.id.recommend_2_layout)
    private DetailRecommendViewLayout recommendLayout2;

    @ViewInject(R.id.recommend_3_layout)
    private DetailRecommendViewLayout recommendLayout3;

    @ViewInject(R.id.stretch_text)
    private TextView stretchText;  // 展开/收起

    /**
     * Starts false, and onCreate collapses the sections to match; flipped by the stretch text
     * click.
     */
    private boolean expanded;  // 是否展开

    /**
     * Shrinks the last two characters of the formatted price to 70% size, e.g. for a formatted
     * string of length 6 the span covers indexes 4 to 6 (end exclusive). The formatted string
     * needs at least two characters, since a negative span start makes setSpan throw.
     */
    private SpannableString formatPrice(long price) {
        String priceStr = PriceFormatter.format(price);
        SpannableString spanString = new SpannableString(priceStr);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
        spanString.setSpan(sizeSpan, priceStr.length() - 2, priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spanString;
    }

    /**
     * Wires the back button, the collection toggle and the scroll-driven title bar; called once
     * from onCreate before any data arrives.
     */
    private void setupListeners() {
        titleLayout.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleLayout.setOnCollectionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag currently shown picks which request runs; the flag itself is changed
                // only in the response callbacks of addCollection and removeCollection.
                if (!titleLayout.isCollection()) {
                    addCollection();
                } else {
                    removeCollection();
                }
            }
        });

        scrollView.setOnScrollListener(new VScrollView.ScrollListener() {
            // One buffer reused by getLocationOnScreen so no array is allocated on each scroll
            // event.
            int[] location = new int[2];
            @Override
            public void onScroll(int scrollX, int scrollY) {
                // When the address line's top edge is at or above the top of the screen (y <= 0)
                // the title layout is passed true, otherwise false, so the title bar follows how
                // far the header has scrolled.
                addressView.getLocationOnScreen(location);
                titleLayout.animateVisibility(location[1] <= 0);
            }
        });
    }

    /**
     * Creates a map layout for the coordinates and attaches it only while the container holds
     * exactly one child; on a later call the container already has two, so the new layout is not
     * attached but still replaces the field. Then it saves the coordinates and starts the
     * recommendations.
     */
    private void showMap(double lat, double lng, final ProductVo product) {
        mapLayout = new DetailMapLayout(this, lat, lng);
        mapLayout.release();
        if (mapContainer.getChildCount() == 1) {
            mapContainer.addView(mapLayout);
        }

        mapLayout.setOnMapClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMap(product);
            }
        });

        // The coordinates must be stored before loadRecommendations, because each request copies
        // these fields into its params when it is built.
        latitude = lat;
        longitude = lng;
        loadRecommendations();  // 距离推荐列表
    }

    /**
     * Fetches the merchant's base info. On success it loads the head image from imageBaseUrl
     * joined with the returned relative path, and sets nameText to nickname, a space and des, each
     * null part becoming "", e.g. a null nickname and des "X" give " X". loadProductDetail passes
     * the product address as des.
     */
    private void loadUserInfo(long userId, final String des) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("k", BaseApplication.getChannel());
        params.put("userId", userId);

        TypedCallback callback = new TypedCallback(UserBaseInfo.class) {
            @Override
            public void onResult(Result result, Object data) {
                // On failure or empty data the header is left as it was and no toast is shown.
                if (result.getS() && data != null) {
                    UserBaseInfo info = (UserBaseInfo) data;
                    ImageLoader.loadHeadImage(headIcon, ApiUrls.imageBaseUrl + info.getHeadPortrait());
                    nameText.setText((info.getNickName() == null ? "" : info.getNickName())
                            + " " + (des == null ? "" : des));
                }
            }
        };

        requstGet(callback, ApiUrls.selectBaseInfoUrl(), params);
    }

    // 绑定详情数据
    private void bindHelper(VehicleInfoHelper helper) {
        // A null helper comes from a null detail in LoadDetailTask, so nothing is bound and
        // nothing is cleared.
        if (helper == null) return;

        // Without a ProductVo all product-based views are skipped, but the input-based sections
        // and the vehicle configuration below are still bound.
        ProductVo product = helper.getProductVo();
        if (product != null) {
            // The share handler reads the ProductVo from the clicked view's tag rather than
            // capturing the local product.
            titleLayout.bindShareData(product, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductNavigator2.share(v.getContext(), (ProductVo) v.getTag());
                }
            });

            // With no file list, a one-page pager is built from the product's main picture, and
            // the indicator count always matches the number of pages given to the adapter.
            if (helper.getFileInfoVo() != null) {
                pageIndicator.initIndicator(helper.getFileInfoVo().size(), 0);  // 每一个轮播图一个circleImageIdicator
                ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(
                        getSupportFragmentManager(), helper.getFileInfoVo());
                imagePager.setAdapter(imagePagerAdapter);
            } else {
                pageIndicator.initIndicator(1, 0);  // 没有图片
                List<CateFile> images = new ArrayList<>();
                CateFile image = new CateFile();
                image.setUrl(product.getPicUrl());
                images.add(image);
                ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(
                        getSupportFragmentManager(), images);
                imagePager.setAdapter(imagePagerAdapter);
            }

            Product prod = product.getProduct();
            if (prod != null) {
                // This block runs only when the ProductVo holds a Product, so only then does
                // orderIntent get the "product" extra that booking requires.
                merchantUserId = prod.getUserId();  // 用户 ID
                orderIntent.putExtra("product", product);
                titleLayout.setTitle(prod.getTitle() == null?"" : prod.getTitle());
                // The date layout receives the helper's daily prices together with the product's
                // own price.
                dateLayout.setDailyPrices(helper.getDailyPrice(), prod.getPrice());
                priceText.setText(formatPrice(prod.getPrice()));
                addressView.setText(prod.getTitle());
                typeView.setText(product.getBrand());
                // showMap also starts the four recommendation requests, so they run only after a
                // Product with coordinates has been bound.
                showMap(prod.getLat(), prod.getLng(), product);

                // One City built from the product's city id and name is shared by all four
                // recommendation layouts.
                City city = new City();
                city.setId(product.getShiId());
                city.setName(product.getCityName());
                recommendLayout0.setValues(city);
                recommendLayout1.setValues(city);
                recommendLayout2.setValues(city);
                recommendLayout3.setValues(city);
            }

            // scoreText shows the value the RatingBar actually kept, which can differ from
            // getScore when the bar rounds to its step size.
            scoreBar.setRating(product.getScore());
            scoreText.setText(scoreBar.getRating() + "分");
            regionLayout.setValues(product.getAddress() == null ? "" : product.getAddress());
            // Collection flag from the detail; refreshCollection in onResume sets it again from
            // its own response.
            titleLayout.setCollection(product.isFlag());

        }

        // Each input is optional; a missing remark, description or breach day leaves its view as
        // it was.
        VehicleInputHelper productInputHelper = helper.getProductInput();
        if (productInputHelper != null) {
            if (productInputHelper.getRemark() != null)
                priceRemarkText.setText("备注：" + productInputHelper.getRemark().getInputText());  // 价格备注

            // 服务概述
            if (productInputHelper.getDescription() != null) {
                overviewLayout.setValues(productInputHelper.getDescription().getInputText());
            }

            // 取消订单政策
            if (productInputHelper.getBreachDay() != null) {
                policyLayout.setValuesVehicle(productInputHelper.getBreachDay().getInputText());
                // The breach-day text is also handed to the order screen as "refund_day".
                orderIntent.putExtra("refund_day", productInputHelper.getBreachDay().getInputText());
            }
        }

        // 车辆配置
        vehicleConfigLayout.addConfigViews(helper.getProductInput(),  helper.getProductSelect());
    }

    /**
     * Cancels any running task before starting a new one; a cancelled AsyncTask runs onCancelled
     * instead of onPostExecute, so a stale result never reaches bindHelper.
     */
    private void startDetailTask(PriKitchenDetail detail) {
        if (detailTask != null) {
            detailTask.cancel(true);
        }
        detailTask = new LoadDetailTask(this);
        detailTask.execute(detail);
    }

    /**
     * Hands the ProductVo to the map screen under the "product" key, the same key the order screen
     * reads from orderIntent.
     */
    private void openMap(ProductVo product) {
        Intent intent = new Intent(this, ProductMapActivity.class);
        intent.putExtra("product", product);
        startActivity(intent);
    }

    /**
     * Shows or hides the detail sections together and switches the label between shrink and
     * expand; the header, price and recommendation layouts are not affected.
     */
    private void setExpanded(boolean expanded) {
        stretchText.setText(expanded ? R.string.shrink : R.string.expand);
        int visibility = expanded ? View.VISIBLE : View.GONE;
        spacerView.setVisibility(visibility);
        regionLayout.setVisibility(visibility);  // 地址
        overviewLayout.setVisibility(visibility);
        vehicleConfigLayout.setVisibility(visibility);
        //如果没有评论就不要设置为显示
        if (commentLayout.getHaveComment()) {
            commentLayout.setVisibility(visibility);
        } else {
            ViewUtils.setVisibilityIfChanged(commentLayout, View.GONE);
        }

        dateLayout.setVisibility(visibility);
        mapContainer.setVisibility(visibility);
        policyLayout.setVisibility(visibility);
    }

    /**
     * Must run before setExpanded and before any response arrives: it creates orderIntent, which
     * bindHelper writes to, and gives the comment layout the product id.
     */
    private void initViews() {
        commentLayout.setProductid(productId);
        regionLayout.setTitle("服务区域");
        overviewLayout.setTitle("服务概述");
        recommendLayout0.setTitle("附近风景");
        recommendLayout1.setTitle("推荐民宿");
        recommendLayout2.setTitle("推荐美食");
        recommendLayout3.setTitle("推荐车辆接送");

        // The intent starts with no target class; booking sets OrderSubmitVehicleActivity only at
        // launch time.
        orderIntent = new Intent();
        pageIndicator.bindViewPager(imagePager);
    }

    @Event(R.id.text_order)
    private void booking(View v) {
        // Three checks run in order: logged in, not the user's own product, detail bound.
        // getUser() is only reached once the login check has passed.
        if (!UserSession.getInstance().isLogin()) {
            ToastUtil.show("请先登录");
            return;
        }

        // merchantUserId is still 0 until the detail binds, so before then this comparison is
        // against 0.
        if (merchantUserId == UserSession.getInstance().getUser().getD().getUserId()) {
            ToastUtil.show("不能下单自己的产品");
            return;
        }

        // No "product" extra means no Product has been bound yet, because the detail is still
        // loading, failed, or came without a Product.
        if (!orderIntent.hasExtra("product")) {
            ToastUtil.show("产品数据不完整");
            return;
        }
        orderIntent.setClass(this, OrderSubmitVehicleActivity.class);
        startActivity(orderIntent);
    }

    /**
     * Fires four independent requests; each one hides only its own layout on failure or empty
     * data.
     */
    private void loadRecommendations() {
        // 加载距离4个的推荐
        loadNearbySights();
        loadRecommendProducts();
        loadFoodRecommend();
        loadVehicleRecommend();
    }

    // 加载车辆接送的产品详细
    private void loadProductDetail() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("k", BaseApplication.getChannel());
        // productId 1 is the intent default, so when no id was passed no detail request is made
        // and the page stays unbound.
        if (1 != productId) {
            // Shown here, dismissed first in the callback below and again in
            // LoadDetailTask.applyHelper after binding.
            getLoadingView().show();
            params.put("productId", productId);
            TypedCallback callback = new TypedCallback(PriKitchenDetail.class) {
                @Override
                public void onResult(Result result, Object data) {
                    getLoadingView().dismiss();
                    if (result.getS()) {
                        if (data != null) {
                            PriKitchenDetail prod = (PriKitchenDetail) data;
                            // User info is fetched only when both ProductVo and Product are
                            // present, while the detail task starts for any non-null detail.
                            if (prod.getProductVo() != null && prod.getProductVo().getProduct() != null) {
                                loadUserInfo(prod.getProductVo().getProduct().getUserId(), prod.getProductVo().getAddress());
                            }

                            startDetailTask(prod);
                        }
                    } else {
                        // Any failure shows the server message and leaves the page unbound, so
                        // booking keeps reporting incomplete data.
                        ToastUtil.show(result.getM());
                    }
                }
            };

            upLoadFile(callback, ApiUrls.getProductUrl, params);
        }
    }

    /**
     * Same endpoint, params and productId guard as loadProductDetail, but only the collection flag
     * is read. It runs on every onResume, including the first, so opening the page sends the
     * detail request twice.
     */
    private void refreshCollection() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("k", BaseApplication.getChannel());
        if (1L != productId) {
            getLoadingView().show();
            params.put("productId", productId);

            TypedCallback callback = new TypedCallback(PriKitchenDetail.class) {
                @Override
                public void onResult(Result result, Object data) {
                    getLoadingView().dismiss();
                    if (result.getS() && data != null) {
                        PriKitchenDetail pri = (PriKitchenDetail) data;
                        if (pri != null && pri.getProductVo() != null) {
                            titleLayout.setCollection(pri.getProductVo().isFlag());
                        }
                    }
                }
            };

            upLoadFile(callback, ApiUrls.getProductUrl, params);
        }
    }

    /**
     * Asks for page 1 with 10 nearby sights around the stored coordinates, with id 0, and shows
     * them in the first recommendation layout.
     */
    private void loadNearbySights() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("k", BaseApplication.getChannel());
        params.put("p", 1);
        params.put("l", 10);
        params.put("id", 0);
        params.put("lng", longitude);
        params.put("lat", latitude);

        TypedCallback callback = new TypedCallback(SightVo.class) {
            @Override
            public void onResult(Result result, Object sightVos) {
                if (result.getS() && sightVos != null) {
                    List<SightVo> recommends = (List<SightVo>) sightVos;
                    // The reference point is read from the fields at response time, so it reflects
                    // the coordinates saved by showMap.
                    LatLng latLng = new LatLng(latitude, longitude);
                    recommendLayout0.showSights(recommends, latLng);
                } else {
                    recommendLayout0.setVisibility(View.GONE);
                }
            }
        };

        upLoadFile(callback, ApiUrls.nearSightUrl(), params);
    }

    /**
     * typeId 1 goes to recommendLayout1, which initViews titles as recommended homestays; the
     * current productId and coordinates are sent along.
     */
    private void loadRecommendProducts() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("k", BaseApplication.getChannel());
        params.put("typeId", 1);
        params.put("productId", productId);
        params.put("lng", longitude);
        params.put("lat", latitude);
        params.put("l", 10);
        TypedCallback callback = new TypedCallback(ProductVo.class) {
            @Override
            public void onResult(Result result, Object products) {
                if (result.getS() && products != null) {
                    List<ProductVo> recommends = (List<ProductVo>) products;
                    LatLng latLng = new LatLng(latitude, longitude);
                    recommendLayout1.showFoodProducts(recommends, latLng);
                } else {
                    recommendLayout1.setVisibility(View.GONE);
                }
            }
        };

        upLoadFile(callback, ApiUrls.nearProductUrl(), params);
    }

    // 相关美食
    private void loadFoodRecommend() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("typeId", 3);
        params.put("productId", productId);
        params.put("lng", longitude);
        params.put("lat", latitude);
        params.put("l", 10);

        TypedCallback callback = new TypedCallback(ProductVo.class) {
            @Override
            public void onResult(Result result, Object products) {
                if (result.getS() && products != null) {
                    List<ProductVo> recommends = (List<ProductVo>) products;
                    LatLng latLng = new LatLng(latitude, longitude);
                    recommendLayout2.showCarProducts(recommends, latLng);
                } else {
                    recommendLayout2.setVisibility(View.GONE);
                }
            }
        };

        upLoadFile(callback, ApiUrls.nearProductUrl(), params);
    }

    // 推荐车辆接送，列表中去掉当前产品
    private void loadVehicleRecommend() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("typeId", 4);
        params.put("productId", productId);
        params.put("lng", longitude);
        params.put("lat", latitude);
        params.put("l", 10);
        TypedCallback callback = new TypedCallback(ProductVo.class) {
            @Override
            public void onResult(Result result, Object products) {
                if (result.getS() && products != null) {
                    List<ProductVo> recommends = (List<ProductVo>) products;
                    for (int i = 0; i < recommends.size(); i++) {
                        if (recommends.get(i).getProduct().getId() == productId) {
                            recommends.remove(i);
                            break;
                        }
                    }

                    LatLng latLng = new LatLng(latitude, longitude);
                    recommendLayout3.showOtherProducts(recommends, latLng);
                } else {
                    recommendLayout3.setVisibility(View.GONE);
                }
            }
        };

        upLoadFile(callback, ApiUrls.nearProductUrl(), params);
    }

    // 加载评论
    private void loadComment() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId", productId);
        params.put("l", 1);
        TypedCallback callback = new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result result, Object comments) {
                if (result.getS() && comments != null) {
                    commentLayout.setValues((OrderComment) comments);
                    commentLayout.setHaveComment(true);
                } else {
                    commentLayout.setVisibility(View.GONE);
                    commentLayout.setHaveComment(false);
                }
            }
        };

        requstGet(callback, ApiUrls.listAppraiseUrl(), params);
    }

    /**
     * The product id is sent under the "url" key. Success sets the flag true; failure sets it
     * false again, which is the state shown when this ran, since only an unset flag leads here.
     */
    private void addCollection() {
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("k", BaseApplication.getChannel());
        params.put("url", productId);
        TypedCallback callback = new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result result, Object order) {
                getLoadingView().dismiss();
                if (result.getS()) {
                    titleLayout.setCollection(true);
                    ToastUtil.show("收藏成功！");
                } else {
                    titleLayout.setCollection(false);
                    ToastUtil.show(result.getM());
                }
            }
        };

        requstGet(callback, ApiUrls.operateVehicleUrl(), params);

    }

    /**
     * Mirror of addCollection on the same endpoint: success clears the flag, failure sets it back
     * to true, the state shown when this ran.
     */
    private void removeCollection() {
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("url", productId);
        TypedCallback callback = new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result result, Object order) {
                getLoadingView().dismiss();
                if (result.getS()) {
                    titleLayout.setCollection(false);
                    ToastUtil.show("取消收藏成功！");
                } else {
                    titleLayout.setCollection(true);
                    ToastUtil.show(result.getM());
                }
            }
        };

        requstGet(callback, ApiUrls.operateVehicleUrl(), params);
    }

    /**
     * Opens the merchant's profile; before the detail binds, merchantUserId is still 0.
     */
    @Event(R.id.right_arrow)
    private void right_arrow(View v) {
        ContactHelper.openPersonalInfo(this, merchantUserId);  // 跳转到用户信息
    }

    @Event(R.id.send_msg)
    private void send_msg(View v) {
        ContactHelper.startChat(this, merchantUserId);
    }

    /**
     * Flips the stored state and applies it, so repeated taps alternate between expanded and
     * collapsed.
     */
    @Event(R.id.stretch_text)
    private void stretch_text(View v) {
        expanded = !expanded;
        setExpanded(expanded);
    }

    /**
     * Same action as the right arrow, reached from the user info area.
     */
    @Event(R.id.user_info)
    private void user_info(View v) {
        ContactHelper.openPersonalInfo(this, merchantUserId);  // 跳转至用户信息
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);

        // The map SDK is initialized here, before showMap can create any DetailMapLayout.
        SDKInitializer.initialize(BaseApplication.getAppContext());  // 百度地图
        setBackgroudEmpt();
        // Default 1 marks no product; see loadProductDetail and refreshCollection.
        productId = getIntent().getLongExtra(IntentExtras.extraContent, 1);

        // Listeners and views, including orderIntent, are ready before any request is sent, so
        // every callback finds them set up.
        setupListeners();
        initViews();
        setExpanded(false);

        loadProductDetail();
        loadComment();

    }

    /**
     * Destroys the map and cancels the detail task so onPostExecute cannot bind into a destroyed
     * activity; orderIntent is cleared as well.
     */
    @Override
    protected void onDestroy() {
        orderIntent = null;
        if (mapLayout != null) {
            mapLayout.destroy();
            mapLayout = null;
        }

        if (detailTask != null)
            detailTask.cancel(true);

        super.onDestroy();
    }

    /**
     * Re-reads the collection flag on every resume, e.g. after coming back from another screen.
     */
    @Override
    protected void onResume() {
        refreshCollection();  // 刷新收藏状态
        super.onResume();
    }

    /**
     * Ensures the map manager is initialized each time the activity becomes visible, before
     * super.onStart.
     */
    @Override
    protected void onStart() {
        MapUtils.ensureMapManagerInit();  // 百度地图
        super.onStart();
    }
}
