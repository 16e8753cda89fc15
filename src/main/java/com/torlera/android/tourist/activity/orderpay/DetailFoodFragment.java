/*
 * Shows the detail page for one food product inside PlaceOrderFoodActivity: its image, signature
 * badge, title, price, a quantity stepper, a description, the kitchen card and a list of other
 * foods. All data comes from the host activity. Quantity changes go to the activity's booking
 * object. The stepper's data-link listener is registered with booking on every render and removed
 * when the fragment is hidden. Clicking a food image in the list re-renders the page for that
 * product; clicking the chef card asks the activity to show the kitchen.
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
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.interactor.SelectItemLestener;
import com.torlera.android.common.utils.PicassoConfig;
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

@ContentView(R.layout.fragment_place_order_food)
public class DetailFoodFragment extends BaseFragment implements SelectItemLestener<Integer>, View.OnClickListener {
    /**
     * Host set in onAttach; product, kitchen, food list and booking are all read from it.
     */
    private PlaceOrderFoodActivity activity;
    @ViewInject(R.id.houseimghead)
    private ImageView houseimghead;
    @ViewInject(R.id.food_type)
    private TextView food_type;
    @ViewInject(R.id.food_name)
    private TextView food_name;
    @ViewInject(R.id.price)
    private TextView price;
    @ViewInject(R.id.count_layout)
    private CommodityAddLessLayout count_layout;
    @ViewInject(R.id.food_list_layout)
    private DetailKitchenFoodLayout food_list_layout;
    @ViewInject(R.id.food_chef_layout)
    private FoodchefLayout food_chef_layout;
    @ViewInject(R.id.shop_des_layout)
    private FoodDesDLayout shop_des_layout;
    @ViewInject(R.id.scroll_view)
    private ScrollView scroll_view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host activity makes this cast throw ClassCastException.
        activity = (PlaceOrderFoodActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs first so the food list adapter and the click listeners are wired before
        // setValues fills the views.
        init();
        setValues(activity.getProductVo());
    }

    private void init() {
        food_list_layout.adapterInit(activity.booking);
        food_chef_layout.setOnClickGoKitch(this);
        // The stepper reports count changes back to onItemClick on this fragment.
        count_layout.setListener(0, this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown, it flags food mode and re-renders the activity's current
        // product. When hidden, it unregisters the stepper from booking.
        if (!hidden) {
            activity.setShowFood(true);
            setValues(activity.getProductVo());
        } else {
            // Guards against a hide event arriving before attach or before view injection.
            if (activity != null && count_layout != null) {
                activity.booking.removeDataLinkListener(count_layout.initDataLinkListener());
            }
        }
    }

    public void setValues(ProductVo pv) {
        // A null pv leaves every view as it was.
        if (pv != null) {
            scroll_view.scrollTo(0, 0);
            // onItemClick reads this tag to know which product the count belongs to.
            count_layout.setTag(pv);
            activity.booking.addDataLinkListener(count_layout.initDataLinkListener());
            PicassoConfig.loadMiddleList(houseimghead, URLConstant.IMAGE_URL + pv.getPicUrl());
            if (pv.getIsSignature()) {//是否特色
                food_type.setVisibility(View.VISIBLE);
            } else {
                food_type.setVisibility(View.GONE);
            }
            Product product = pv.getProduct();
            if (product != null) {
                food_name.setText(product.getTitle() == null ? "" : product.getTitle());
                price.setText(getResources().getString(R.string.price_, PriceHelper.toTrimmedYuanString(product.getPrice())));
                count_layout.setValues("" + product.getCount());
            }

            shop_des_layout.setValues(pv.getFoodDescription() == null ? "" : pv.getFoodDescription());

            // The kitchen and the list come from the activity, not from pv, so they stay the same
            // after switching product through an image click.
            ProductVo kitchen = activity.getKitchen();
            food_chef_layout.setValues(kitchen);

            List<ProductVo> list = activity.getListFood();
            // The old rows are cleared only when new ones exist; a null or empty list keeps the
            // previous rows.
            if (list != null && list.size() > 0) {
                food_list_layout.clear();
                for (int i = 0; i < list.size(); i++) {
                    food_list_layout.addValues(i, list.get(i), this);
                }
            }
        }
    }

    @Override
    public void onItemClick(int positon, Integer integer, View v) {
        // v is the stepper tagged in setValues; integer is its new count.
        ProductVo pv = (ProductVo) v.getTag();
        activity.booking.addValues(pv, integer);
    }

    @Override
    public void onClick(View v) {
        // Images in list rows carry their ProductVo as a tag. Any other view handled here comes
        // from the chef layout.
        if (v.getId() == R.id.image) {
            ProductVo pv = (ProductVo) v.getTag();
            setValues(pv);
        } else {
            activity.showKitchen();
        }

    }
}
