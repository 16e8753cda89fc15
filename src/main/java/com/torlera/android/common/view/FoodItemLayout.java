/*
 * Renders one food listing row. The constructors all run initViews, which inflates the item layout
 * and keeps its child views in public fields; bind then fills those fields from a FoodItem. The
 * title colours the search hint when one is given, and the distance wording depends on the type
 * argument. The photo and the host avatar are loaded through ImageLoader by putting
 * ApiUrls.imageBaseUrl in front of each relative path.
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
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.entity.FoodItem;
import com.torlera.android.tourist.model.entity.ProductFood;

public class FoodItemLayout extends RelativeLayout {

    public ImageView imageView;
    public TextView dayPriceText;
    public TextView titleText;
    public TextView contentText;
    public TextView distanceText;
    public CircleImageView headIcon;
    public TextView nameText;

    public FoodItemLayout(Context context) {
        super(context);
        initViews();
    }

    public FoodItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FoodItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot true makes this RelativeLayout the parent of the layout's
        // views, so the findViewById calls below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.item_product_food_list, this, true);
        imageView = (ImageView) findViewById(R.id.imageview);
        dayPriceText = (TextView) findViewById(R.id.tv_day_price);
        headIcon = (CircleImageView) findViewById(R.id.icon_head);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        nameText = (TextView) findViewById(R.id.tv_name);
        // The day-price text is hidden once here and bind never sets it, so food rows show no
        // price.
        ViewUtils.setVisibilityIfChanged(dayPriceText, View.GONE);
    }

    public void bind(final FoodItem entity, String hintDistance, int type) {
        // A null entity leaves the row untouched; a null product only skips the title, and the
        // rest is still bound.
        if (entity != null) {
            final ProductFood productFood = entity.getProduct();
            if (productFood != null) {
                if (hintDistance != null && !hintDistance.equals("")) {
                    // A non-empty hintDistance goes to SpanHelper.createRegexColoredText with the
                    // colour #1cbd11, applied to the title; a null title becomes an empty string
                    // first.
                    titleText.setText(SpanHelper.createRegexColoredText(productFood.getTitle() == null ? "" : productFood.getTitle(), hintDistance, "#1cbd11"));
                } else {
                    titleText.setText(productFood.getTitle() == null ? "" : productFood.getTitle());
                }
            }
            // Type 1 puts the hint between the prefix and the distance, so hint "X" and dst 3 give
            // "距X3公里"; type 2 measures from the current position, and any other type from the city
            // centre.
            if (type == 1) {
                distanceText.setText("距" + (hintDistance == null ? "" : hintDistance) + entity.getDst() + "公里");
            } else if (type == 2) {
                distanceText.setText("距当前位置" + entity.getDst() + "公里");
            } else {
                distanceText.setText("距市中心" + entity.getDst() + "公里");
            }
            nameText.setText(entity.getNickname() == null ? "" : entity.getNickname());
            // Fills the score and comment into a formatted string resource, then appends "-" and
            // the address; each null field becomes an empty string.
            final String info = getResources().getString(
                    R.string.meals_comments_,
                    (entity.getScore() == null ? "" : entity.getScore()),
                    (entity.getComment() == null ? "" : entity.getComment()))
                    + "-" + (entity.getAddress() == null ? "" : entity.getAddress());
            contentText.setText(info);
            ImageLoader.loadImage(imageView, ApiUrls.imageBaseUrl + entity.getPicUrl());
            ImageLoader.loadHeadIcon(headIcon, ApiUrls.imageBaseUrl + entity.getUserUrl());
        }
    }
}
