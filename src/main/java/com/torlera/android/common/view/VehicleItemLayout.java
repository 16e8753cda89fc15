/*
 * List row for a rental vehicle product. It inflates a fixed layout into itself, exposes the child
 * views as public fields, and fills them from a VehicleItem in bindItem. Price and title come from
 * the nested ProductVehicle and are skipped when it is null. The distance wording depends on the
 * type argument. Owner name, brand, score, comment and both images come from the item itself. A
 * null item leaves every view unchanged.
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
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.entity.ProductVehicle;
import com.torlera.android.tourist.model.entity.VehicleItem;

/** 租车item
 */
public class VehicleItemLayout extends RelativeLayout {
    public ImageView vehicleImage;
    public CircleImageView headIcon;
    public TextView dayPriceText;
    public TextView nameText;
    public TextView titleText;
    public TextView distanceText;
    public TextView mealsText;
    public TextView typeText;
    public TextView contentText;

    public VehicleItemLayout(Context context) {
        super(context);
        initView();
    }

    public VehicleItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VehicleItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_product_list, this, true);
        vehicleImage = (ImageView) findViewById(R.id.imageview);
        headIcon = (CircleImageView) findViewById(R.id.icon_head);
        dayPriceText = (TextView) findViewById(R.id.tv_day_price);
        nameText = (TextView) findViewById(R.id.tv_name);
        titleText = (TextView) findViewById(R.id.tv_title);
        typeText = (TextView) findViewById(R.id.tv_type);
        mealsText = (TextView) findViewById(R.id.tv_meals);
        contentText = (TextView) findViewById(R.id.tv_content);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        // The content text starts hidden, and bindItem never shows it.
        contentText.setVisibility(View.GONE);
    }

    public void bindItem(VehicleItem bean, String day, int type) {
        if (bean != null) {
            ProductVehicle item = bean.getProduct();
            if (item != null) {
                // The formatted price is placed into a string resource and highlighted by
                // SpanHelper.
                dayPriceText.setText(SpanHelper.createHighlightedText(dayPriceText.getResources(), R.string.one_taday_price_, PriceFormatter.formatPrice(item.getPrice())));
                // When day is non-empty, text in the title that matches day is colored #1cbd11. A
                // null title becomes "" first.
                if (day != null && !"".equals(day)) {
                    // 美化展示
                    titleText.setText(SpanHelper.createRegexColoredText(item.getTitle() == null ? "" : item.getTitle(), day, "#1cbd11"));
                } else {
                    titleText.setText(item.getTitle() == null ? "" : item.getTitle());
                }
            }
            // Type 1 puts day (or nothing when it is null) before the distance, type 2 measures
            // from the current position, and any other value measures from the city centre.
            // Example: type 1, day "Airport" and dst 3 give "距Airport3公里".
            if (type == 1) {
                distanceText.setText("距" + (day == null ? "" : day) + bean.getDst() + "公里");
            } else if (type == 2) {
                distanceText.setText("距当前位置" + bean.getDst() + "公里");
            } else {
                distanceText.setText("距市中心" + bean.getDst() + "公里");
            }
            // A null nickname, brand, score or comment is shown as "" rather than "null".
            nameText.setText(bean.getNickname() == null ? "" : bean.getNickname());
            typeText.setText(bean.getBrand() == null ? "" : bean.getBrand());
            mealsText.setText(getResources().getString(R.string.meals_comments_, bean.getScore() == null ? "" : bean.getScore(), bean.getComment() == null ? "" : bean.getComment()));
            // Both image paths are appended to ApiUrls.imageBaseUrl before loading.
            ImageLoader.displayImage(vehicleImage, ApiUrls.imageBaseUrl + bean.getPicUrl());
            ImageLoader.displayHeadImage(headIcon, ApiUrls.imageBaseUrl + bean.getUserUrl());
        }
    }
}
