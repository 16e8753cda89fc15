/*
 * A titled section that appends food item views built by two adapters, one for good items and one
 * for other items, each bound to the detail bottom bar it is given.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.GoodFoodAdapter;
import com.torlera.android.common.adapter.OtherFoodAdapter;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

public class FoodGoodDesDLinear extends LinearLayout {
    /**
     * Both factories stay null until the matching setFoodDetailBottom method runs, and the add
     * methods need them.
     */
    private GoodFoodAdapter goodItemFactory;
    private OtherFoodAdapter otherItemFactory;
    private TextView titleText;

    public FoodGoodDesDLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_good_food, this);
        titleText = (TextView) findViewById(R.id.title);
    }


    /**
     * Item views are appended after the inflated title content, in the order of the calls.
     */
    public void addGoodItem(int position, ProductVo product, View.OnClickListener l) {
        View subView = goodItemFactory.createView(position, product, l);
        addView(subView);
    }

    public void addOtherItem(int position, ProductVo product, View.OnClickListener l) {
        View subView = otherItemFactory.createView(position, product, l);
        addView(subView);
    }

    /**
     * Each call replaces the adapter with a new one bound to detailBottom.
     */
    public void setFoodDetailBottomGood(FoodDetailBottom detailBottom) {
        goodItemFactory = new GoodFoodAdapter(getContext());
        goodItemFactory.setBottom(detailBottom);
    }

    public void setFoodDetailBottomOther(FoodDetailBottom detailBottom) {
        otherItemFactory = new OtherFoodAdapter(getContext());
        otherItemFactory.setBottom(detailBottom);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
