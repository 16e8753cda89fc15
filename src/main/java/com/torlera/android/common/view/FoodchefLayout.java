/*
 * Shows a chef summary block with the title, rating, nickname and address taken from a ProductVo.
 * setValues writes the score into the RatingBar and reads it back for the score label. Tapping the
 * title container starts a chat with the product's user through ContactHelper, which casts the
 * view's context to BaseActivity. The arrow's click is set separately through setOnClickGoKitch.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.helperlmp.ContactHelper;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

public class FoodchefLayout extends RelativeLayout {

    private TextView titleView;
    private TextView scoreText;
    private TextView nameText;
    private TextView contentText;
    private TextView arrowView;
    private RatingBar ratingBar;
    private View titleContainer;

    /**
     * Only the attribute constructor is defined, so code cannot create this view from a Context
     * alone.
     */
    public FoodchefLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_chef_des, this);
        titleView = (TextView) findViewById(R.id.title_name);
        ratingBar = (RatingBar) findViewById(R.id.rb_score);
        scoreText = (TextView) findViewById(R.id.text_score);
        nameText = (TextView) findViewById(R.id.tv_name);
        contentText = (TextView) findViewById(R.id.content);
        arrowView = (TextView) findViewById(R.id.right_arrow);
        titleContainer = findViewById(R.id.title);
    }

    public void setOnClickGoKitch(OnClickListener listener) {
        // Only the arrow gets this listener; setValues sets the title container's click.
        arrowView.setOnClickListener(listener);
    }

    public void setValues(final ProductVo productVo) {
        if (productVo != null) {
            Product productFood = productVo.getProduct();
            if (productFood != null) {
                titleView.setText(productFood.getTitle() == null ? "" : productFood.getTitle());
            }
            ratingBar.setRating(productVo.getScore());
            // The label uses the bar's stored rating rather than getScore directly; a score of 4.5
            // shows as "4.5分".
            scoreText.setText(ratingBar.getRating() + "分");

            nameText.setText(productVo.getNickname() == null ? "" : productVo.getNickname());
            contentText.setText(productVo.getAddress() == null ? "" : productVo.getAddress());
            // The listener captures productVo and looks up the product's user id when it is
            // clicked, not when it is bound.
            titleContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactHelper.startChat((BaseActivity) v.getContext(), productVo.getProduct().getUserId());
                }
            });
        }
    }
}
