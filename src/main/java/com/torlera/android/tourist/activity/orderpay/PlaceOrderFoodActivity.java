/*
 * Hosts a food product's ordering screen: a food list and a product detail fragment share the
 * R.id.content container, and only one of them is visible at a time. showProductDetail and
 * backToFoodList swap them, and detailShown tells onBackPressed which way to go. The title bar
 * handles back, sharing and a collect toggle; the collect toggle sends a request carrying
 * productId and updates the star from the reply. The fragments reach shared state through getters
 * and getOrderIntent. The bottom button checks login, ownership, the "product" extra and the cart,
 * then forwards orderIntent to OrderSubmitFoodActivity.
 */
package com.torlera.android.tourist.activity.orderpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.helperlmp.ProductNavigator2;
import com.torlera.android.common.map.MapUtils;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.view.DetailTitleLayout;
import com.torlera.android.common.view.FoodDetailBottom;
import com.torlera.android.common.view.ShopCartLayout;
import com.torlera.android.tourist.model.cateEntity.CateContent;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.Result;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 饮食产品预订Activity
 */
@ContentView(R.layout.activity_place_order_food)
public class PlaceOrderFoodActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handed to bottomView in initData; onClick reads the selected dishes from it through
     * getListPro.
     */
    @ViewInject(R.id.shop_cart_layout)
    private ShopCartLayout shopCartLayout;
    @ViewInject(R.id.layout_title)
    private DetailTitleLayout titleLayout;
    @ViewInject(R.id.booking)
    public FoodDetailBottom bottomView;

    private PlaceOrderKitchenFragment foodListFragment;
    private PlaceOrderFoodFragment productDetailFragment;
    /**
     * Read from the launching intent in initData and sent as the "url" parameter of both
     * collection requests.
     */
    public long productId;

    /**
     * On restore, the fragment manager has already re-added both fragments under their class-name
     * tags, so they are looked up rather than created again. The list is shown whichever one was
     * visible before. On a fresh start, both are added with the same tags and the detail starts
     * hidden.
     */
    private void initFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            foodListFragment = (PlaceOrderKitchenFragment) getSupportFragmentManager().findFragmentByTag(
                    PlaceOrderKitchenFragment.class.getName());
            productDetailFragment = (PlaceOrderFoodFragment) getSupportFragmentManager().findFragmentByTag(
                    PlaceOrderFoodFragment.class.getName());
            getSupportFragmentManager().beginTransaction()
                    .show(foodListFragment)
                    .hide(productDetailFragment)
                    .commit();
        } else {
            foodListFragment = new PlaceOrderKitchenFragment();
            productDetailFragment = new PlaceOrderFoodFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, foodListFragment, foodListFragment.getClass().getName())
                    .add(R.id.content, productDetailFragment, productDetailFragment.getClass().getName())
                    .hide(productDetailFragment)
                    .commit();
        }
    }

    private void initListeners() {
        titleLayout.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleLayout.setOnCollectionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current star state picks the request: if not collected, collect; if
                // collected, uncollect.
                if (!titleLayout.isCollection()) {
                    collectProduct();
                } else {
                    uncollectProduct();
                }
            }
        });
    }

    private void initData() {
        productId = getIntent().getLongExtra(IntentExtras.extraContent, 1);
        // Starts empty. Fragments fill it through getOrderIntent, and onClick refuses to continue
        // until it carries a "product" extra.
        orderIntent = new Intent();
        bottomView.setShopCartLayout(shopCartLayout);
        bottomView.setOnClick(this);
    }

    public void setTitleBarVisible(boolean visible) {
        titleLayout.animateVisibility(visible);
    }

    /**
     * 接收到分享数据时，填充到分享控件中
     *
     * @param productVo
     */
    public void bindProduct(ProductVo productVo) {
        // The click handler opens the product stored in the clicked view's tag, not the productVo
        // argument.
        titleLayout.bindShareData(productVo, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               ProductNavigator2.openProductDetail(v.getContext(), (ProductVo) v.getTag());
            }
        });
    }

    public void setTitleText(String title) {
        // A null title is shown as an empty string.
        titleLayout.setTitle(title == null ? "" : title);
    }

    public void setCollected(boolean collected) {
        titleLayout.setCollection(collected);
    }

    public Intent getOrderIntent() {
        return orderIntent;
    }

    private Intent orderIntent;

    public void bindFoodList(List<ProductVo> productList) {
        this.productList = productList;
    }

    private List<ProductVo> productList = null;
    private CateContent productCateList = null;


    /**
     * Stores the product, category list and pending product so the detail fragment can read them
     * through the getters. detailShown is not set here, and backToFoodList clears it.
     */
    public void showProductDetail(ProductVo product, CateContent productCateList, ProductVo pendingProduct) {
        setTitleBarVisible(false);
        this.product = product;
        this.productCateList = productCateList;
        this.pendingProduct = pendingProduct;
        getSupportFragmentManager().beginTransaction()
                .show(productDetailFragment)
                .hide(foodListFragment)
                .commit();
    }

    public void backToFoodList() {
        // The title bar follows the list's scroll position. If the list header is still on screen,
        // the bar stays hidden.
        setTitleBarVisible(foodListFragment.isHeaderScrolledAway());
        setDetailShown(false);
        getSupportFragmentManager().beginTransaction()
                .show(foodListFragment)
                .hide(productDetailFragment)
                .commit();
    }

    /**
     * Chooses between returning to the list and leaving the activity in onBackPressed.
     */
    private boolean detailShown;

    public void setDetailShown(boolean show) {
        detailShown = show;
    }

    public boolean isDetailShown() {
        return detailShown;
    }

    private ProductVo product;
    private ProductVo pendingProduct;

    public ProductVo getProduct() {
        return product;
    }

    public ProductVo getPendingProduct() {
        return pendingProduct;
    }

    public List<ProductVo> getProductList() {
        return productList;
    }


    /**
     * 将产品加入我的收藏
     */
    public void collectProduct() {
        // The loading view is dismissed in the callback on both the success and failure paths.
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("k", BaseApplication.getChannel());
        params.put("url", productId);
        requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().dismiss();
                // A false flag is a failure; success flips the collected state.
                if (!result.getS()) {
                    // When the collect request fails, the star stays off and the server's message
                    // is shown.
                    setCollected(false);
                    ToastUtil.show(result.getM());
                } else {
                    setCollected(true);
                    ToastUtil.show("收藏成功！");
                }
            }
        }, ApiUrls.operateCateUrl(), params);
    }

    /**
     * 将产品从收藏中删除
     */
    public void uncollectProduct() {
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("k", BaseApplication.getChannel());
        params.put("url", productId);

        requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().dismiss();
                // When the uncollect request fails, the star is restored to collected.
                if (!result.getS()) {
                    setCollected(true);
                    ToastUtil.show(result.getM());
                } else {
                    setCollected(false);
                    ToastUtil.show("取消收藏成功！");
                }
            }
        }, ApiUrls.operateCateUrl(), params);
    }


    @Override
    public void onBackPressed() {
        // Back from the detail view returns to the list instead of closing the screen.
        if (isDetailShown()) {
            backToFoodList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the bottom button is handled. The checks run in order: login, ownership, the
        // "product" extra, then a non-empty cart. For example, a logged-in user with the extra
        // present but an empty cart gets "请选择菜品" and stays here.
        if (view.getId() == R.id.bottom_button) {
            if (!UserSession.getInstance().isLogin()) {
                ToastUtil.show("请先登录");
                return;
            }
            // The ownership check runs only once the list fragment has loaded its productVo. It
            // compares the product owner's id with the session user's id.
            if (foodListFragment.productVo != null) {
                //禁止自己下单自己的产品
                if (foodListFragment.productVo.getProduct().getUserId() == UserSession.getInstance().getUser().getD().getUserId()) {
                    ToastUtil.show("不能下单自己的产品");
                    return;
                }

            }
            List<ProductVo> listPro = shopCartLayout.getListPro();
            if (orderIntent.hasExtra("product")) {
                if (listPro == null || listPro.size() == 0) {
                    ToastUtil.show("请选择菜品");
                } else {
                    // The cart list is cast to Serializable so it can travel as an intent extra
                    // alongside the product.
                    orderIntent.putExtra("shop_cart", (Serializable) listPro);
                    orderIntent.setClass(PlaceOrderFoodActivity.this, OrderSubmitFoodActivity.class);
                    startActivity(orderIntent);
                }
            } else {
                ToastUtil.show("产品数据不完整");
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title request comes before super.onCreate because Android rejects window feature
        // requests once content has been added.
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);
        setBackgroudEmpt();
        // The Baidu map SDK is initialized with the application context before the fragments are
        // built.
        SDKInitializer.initialize(BaseApplication.getAppContext());
        initListeners();
        initData();
        // Fragments are set up last, after initData has read productId and created orderIntent,
        // since both fragments use them.
        initFragments(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // The fragment's refresh flag is updated before the activity resumes.
        if(foodListFragment!=null){
            foodListFragment.refreshFlag();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        // The map manager is initialized before super.onStart, ahead of the fragments starting.
        MapUtils.ensureMapManagerInit();
        super.onStart();
    }
}
