/*
 * Shows an empty-state panel inflated from layout_add_product_empty into this RelativeLayout. Its
 * sxy_jdz child calls AgreementNavigator.openReceiverRules when tapped. The three state setters
 * rewrite the same icon, title and body views for food, house or vehicle. The food state hides the
 * action text view, while the house and vehicle states relabel it and hand its clicks to a
 * listener the caller supplies, so the last setter called decides what is shown.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.helperlmp.AgreementNavigator;

/**
 * 说明 没有数据的时候显示
 *
 */

public class AddProductEmptyView extends RelativeLayout implements View.OnClickListener {

    public AddProductEmptyView(Context context) {
        super(context);
        initView();
    }

    public AddProductEmptyView(Context context, double latitude, double longitude) {
        super(context);
        initView();
    }


    public AddProductEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddProductEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    /**
     * Every constructor runs this; the layout is attached to this view, and only the sxy_jdz child
     * is wired to this class's onClick.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_add_product_empty, this);
        findViewById(R.id.sxy_jdz).setOnClickListener(this);
    }

    public void setFoodEmptyState() {
        ((ImageView)findViewById(R.id.image_title_icon)).setImageResource(R.drawable.icon_add_food_empty);
        ((TextView)findViewById(R.id.add_text_title)).setText("发布美食，成为私厨");
        ((TextView)findViewById(R.id.add_text_context)).setText("您可以发布私厨和拿手菜，提供餐饮服务。\n旅游者在线预订，并前往就餐。");
        ((TextView)findViewById(R.id.addcar_linear)).setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not checked, because sxy_jdz is the only view this class registers
        // itself on.
        AgreementNavigator.openReceiverRules(v.getContext());
    }


    /**
     * Leaves the action view's visibility untouched, so once setFoodEmptyState has set it GONE it
     * stays hidden; each call replaces the previous click listener.
     */
    public void setAddHouse(OnClickListener listener) {
        ((ImageView)findViewById(R.id.image_title_icon)).setImageResource(R.drawable.icon_add_house_empty);
        ((TextView)findViewById(R.id.add_text_title)).setText("发布民宿，成为房东");
        ((TextView)findViewById(R.id.add_text_context)).setText("您可以发布空闲房源，提供短租服务。\n旅游者可以在线下单订房。");
        TextView textView = (TextView) findViewById(R.id.addcar_linear);
        textView.setText("添加房源");
        textView.setOnClickListener(listener);
    }

    public void setAddVehicle(OnClickListener listener) {
        ((ImageView)findViewById(R.id.image_title_icon)).setImageResource(R.drawable.icon_add_vehicle_empty);
        ((TextView)findViewById(R.id.add_text_title)).setText("发布车辆，接送游客");
        ((TextView)findViewById(R.id.add_text_context)).setText("您可以发布车辆及接送范围信息。\n旅游者可以下单预订接送或包车服务。");
        TextView textView = (TextView) findViewById(R.id.addcar_linear);
        textView.setText("添加车辆");
        textView.setOnClickListener(listener);
    }
}
