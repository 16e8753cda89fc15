/*
 * Holds a DynamicLayout of food item views for a kitchen detail page, which the caller builds one
 * view at a time. setBottomData creates the KitchenFoodAdapter and gives it the FoodDetailBottom.
 * It must therefore run before addFoodView, which needs that adapter. clearViews empties the list
 * before a rebuild.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.torlera.android.R;
import com.torlera.android.common.adapter.KitchenFoodAdapter;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

public class DetailKitchenFoodLayout extends LinearLayout implements
        OnClickListener {
    private DynamicLayout contentLayout;
    private KitchenFoodAdapter foodAdapter;

    public DetailKitchenFoodLayout(Context context) {
        super(context);
        init();
    }

    public DetailKitchenFoodLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailKitchenFoodLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.layout_detail_kitchen_food, this);
        contentLayout = (DynamicLayout) findViewById(R.id.layout_content);
        // The spacing between children comes from the type_info_padding dimension, converted to
        // whole pixels.
        int padding = (int) getResources().getDimension(
                R.dimen.type_info_padding);
        contentLayout.setChildViewScale(0.4f);
        contentLayout.setChildSpace(padding);
        contentLayout.setChildSize(0, LayoutParams.WRAP_CONTENT);
    }

    public void clearViews() {
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }
    }

    public void addFoodView(int position, ProductVo productVo,
                            OnClickListener listener) {
        contentLayout.addView(foodAdapter.createView(position, productVo,
                listener));
    }

    public void setBottomData(FoodDetailBottom foodDetailBottom) {
        // Each call makes a new adapter, and only views added after it are built by that adapter.
        foodAdapter = new KitchenFoodAdapter(getContext());
        foodAdapter.setBottom(foodDetailBottom);
    }

    @Override
    public void onClick(View v) {
    }
}
