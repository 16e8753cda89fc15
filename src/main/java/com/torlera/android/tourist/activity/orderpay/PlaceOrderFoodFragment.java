/*
 * Detail page for one food product inside PlaceOrderFoodActivity, which owns the product data and
 * the shared bottom cart view. onAttach keeps the host activity, and onActivityCreated wires the
 * count, chef and food-list callbacks before showing the activity's current product. showProduct
 * fills every section and binds the count widget to the bottom view. Hiding the fragment unbinds
 * it, and showing it again redraws. Clicking a food image switches the page to that product, and
 * other clicks go back to the list.
 */
package com.torlera.android.tourist.activity.orderpay;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.view.CommodityAddLessLayout;
import com.torlera.android.common.view.DetailKitchenFoodLayout;
import com.torlera.android.common.view.FoodDesDLayout;
import com.torlera.android.common.view.FoodchefLayout;
import com.torlera.android.fragment.BaseFragment;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品详情
 */
@ContentView(R.layout.fragment_place_order_food)
public class PlaceOrderFoodFragment extends BaseFragment implements View.OnClickListener, ItemClickListener<Integer> {

    @ViewInject(R.id.scroll_view)
    private ScrollView scrollView;

    @ViewInject(R.id.houseimghead)
    private ImageView houseImage;
    @ViewInject(R.id.food_name)
    private TextView foodNameText;
    @ViewInject(R.id.food_type)
    private TextView foodTypeText;
    @ViewInject(R.id.price)
    private TextView priceText;
    @ViewInject(R.id.count_layout)
    private CommodityAddLessLayout countLayout;
    @ViewInject(R.id.shop_des_layout)
    private FoodDesDLayout descLayout;
    @ViewInject(R.id.food_chef_layout)
    private FoodchefLayout chefLayout;
    @ViewInject(R.id.food_list_layout)
    private DetailKitchenFoodLayout foodListLayout;

    /**
     * Set in onAttach. The cast throws if the host is not a PlaceOrderFoodActivity.
     */
    private PlaceOrderFoodActivity activity;

    /**
     * Needs both the injected views and activity, so it is only called from onActivityCreated.
     */
    private void bindListeners() {
        foodListLayout.setBottomData(activity.bottomView);
        chefLayout.setOnClickGoKitch(this);
        countLayout.setPositionCallback(0, this);
    }

    @Override
    public void onItemClick(int position, Integer data, View view) {
        // The tag is the ProductVo stored on countLayout in showProduct. data is the new count
        // passed on to the bottom cart view.
        ProductVo product = (ProductVo) view.getTag();
        activity.bottomView.updateProductCount(product, data.intValue());
    }

    public void showProduct(ProductVo productVo) {

        // A null product leaves the previous content on screen.
        if (productVo == null)
            return;

        // Scrolls back to the top, so a product picked from the food list starts at its header.
        scrollView.scrollTo(0, 0);

        countLayout.setTag(productVo);

        // Links this count widget to the bottom view. onHiddenChanged unbinds it when the page is
        // hidden.
        activity.bottomView.bindCountView(countLayout.getCountView());

        ImageLoader.displayImage(houseImage, ApiUrls.imageBaseUrl + productVo.getPicUrl());

        if (productVo.getIsSignature())
            foodTypeText.setVisibility(View.VISIBLE);
        else
            foodTypeText.setVisibility(View.GONE);
        Product product = productVo.getProduct();
        if (product != null) {
            foodNameText.setText(product.getTitle() == null ? "" : product.getTitle());
            priceText.setText(getResources().getString(R.string.price_, PriceFormatter.formatYuan(product.getPrice())));
            countLayout.setValues("" + product.getCount());
        }

        descLayout.setValues(productVo.getFoodDescription() == null ? "" : productVo.getFoodDescription());
        // The chef section is filled from the activity's pending product, not from the productVo
        // argument.
        ProductVo pendingProduct = activity.getPendingProduct();

        chefLayout.setValues(pendingProduct);

        List<ProductVo> productVoList = activity.getProductList();
        // The food list is rebuilt only when the activity has products. An empty or null list
        // leaves the old rows.
        if (productVoList != null && productVoList.size() > 0) {
            foodListLayout.clearViews();
            for (int i = 0; i< productVoList.size(); i++) {
                // This fragment is passed as the click listener, so taps on these rows reach
                // onClick.
                foodListLayout.addFoodView(i, productVoList.get(i), this);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
        showProduct(activity.getProduct());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (PlaceOrderFoodActivity) context;
    }

    @Override
    public void onClick(View v) {
        // Image views carry their ProductVo as a tag, and showing it replaces the current detail
        // in place.
        if (v.getId() == R.id.image) {
            ProductVo productVo = (ProductVo) v.getTag();
            showProduct(productVo);
        } else
            activity.backToFoodList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On show, it marks the detail as visible in the activity and redraws the current product.
        // On hide, the null checks cover calls made before attach or view injection.
        if (!hidden) {
            activity.setDetailShown(true);
            showProduct(activity.getProduct());
        } else {
            if (activity != null && countLayout != null)
                activity.bottomView.unbindCountView(countLayout.getCountView());
        }

    }
}
