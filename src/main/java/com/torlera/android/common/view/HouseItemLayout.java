/*
 * Renders one house listing row. initViews keeps the inflated children in fields and hides the
 * container block, and bind fills the row from a HouseItem. Compared with the food row, it also
 * shows a per-day price, marks fully booked houses with an overlay, and loads the photo centred.
 * The distance wording follows the same type rules. The content line is one formatted resource
 * string built from room type, score, comment and address.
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
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.entity.HouseItem;
import com.torlera.android.tourist.model.entity.ProductHouse;

public class HouseItemLayout extends RelativeLayout {

    public ImageView imageView;
    public TextView dayPriceText;
    public TextView titleText;
    public TextView contentText;
    public TextView distanceText;
    public CircleImageView headIcon;
    public TextView nameText;
    public RelativeLayout containerLayout;
    private View fullStateView;

    public HouseItemLayout(Context context) {
        super(context);
        initViews();
    }

    public HouseItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HouseItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_product_list, this, true);
        imageView = (ImageView) findViewById(R.id.imageview);
        dayPriceText = (TextView) findViewById(R.id.tv_day_price);
        headIcon = (CircleImageView) findViewById(R.id.icon_head);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        nameText = (TextView) findViewById(R.id.tv_name);
        fullStateView = findViewById(R.id.fullState);

        containerLayout = (RelativeLayout) findViewById(R.id.relative);
        // The container starts hidden, and bind never changes it.
        containerLayout.setVisibility(GONE);
    }

    public void bind(final HouseItem entity, String hintDistance, int type) {

        if (entity != null) {
            final ProductHouse productHouse = entity.getProduct();
            if (productHouse != null) {
                // PriceFormatter's output is put into the one-day-price string resource, and
                // SpanHelper highlights it.
                dayPriceText.setText(SpanHelper.createHighlightedText(dayPriceText.getResources(), R.string.one_day_price_, PriceFormatter.formatPrice(productHouse.getPrice())));
                if (hintDistance != null && !hintDistance.equals("")) {
                    // A non-empty hint is coloured #1cbd11 inside the title by SpanHelper; a null
                    // title becomes an empty string.
                    titleText.setText(SpanHelper.createRegexColoredText(productHouse.getTitle() == null ? "" : productHouse.getTitle(), hintDistance, "#1cbd11"));
                } else {
                    titleText.setText(productHouse.getTitle() == null ? "" : productHouse.getTitle());
                }

                // Visibility is set both ways, so a reused row drops the booked marker when it is
                // bound to a house that is not full.
                ViewUtils.setVisibilityIfChanged(this.fullStateView, productHouse.getIsFullyBooked() ? View.VISIBLE : View.GONE);
            }

            // Type 1 with hint "X" and dst 2.5 gives "距X2.5公里"; type 2 measures from the current
            // position, and any other type from the city centre.
            if (type == 1) {
                distanceText.setText("距" + (hintDistance == null ? "" : hintDistance) + entity.getDst() + "公里");
            } else if (type == 2) {
                distanceText.setText("距当前位置" + entity.getDst() + "公里");
            } else {
                distanceText.setText("距市中心" + entity.getDst() + "公里");
            }

            nameText.setText(entity.getNickName() == null ? "" : entity.getNickName());
            // The address is a format argument here, not appended after the string; null fields
            // are passed as empty strings.
            final String info = getResources().
                    getString(R.string.info_meals_comments_, entity.getRoomType() == null ? "" : entity.getRoomType(),
                            (entity.getScore() == null ? "" : entity.getScore()),
                            (entity.getComment() == null ? "" : entity.getComment()),
                            (entity.getAddress() == null ? "" : entity.getAddress()));
            contentText.setText(info);
            // This row uses loadImageCentered where the food row uses loadImage; both put
            // ApiUrls.imageBaseUrl in front of the relative path.
            ImageLoader.loadImageCentered(imageView, ApiUrls.imageBaseUrl + entity.getPicUrl());
            ImageLoader.loadHeadIcon(headIcon, ApiUrls.imageBaseUrl + entity.getUserUrl());
        }
    }
}
