/*
 * Fills an order review panel found in an Activity with three rating bars, the review text and a
 * grid of thumbnails. The constructor looks up the child views and sets the DynamicGroup spacing
 * and per-row limit. setValues reads only the first Appraise of the OrderComment: ratings and text
 * come from its OrderCommentItem, and the image grid is rebuilt from its file paths. A null or
 * empty appraise list hides the whole panel instead.
 */
package com.torlera.android.common.view.order;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.DynamicGroup;
import com.torlera.android.tourist.model.entity.Appraise;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.OrderCommentItem;

import java.util.List;

/**
 * @ClassName: OrderCommentInfoLayout.java
 * @Description: 订单评价信息
 */
public class OrderCommentInfoLayout {

    private TextView tv_content_text;// 评价内容
    private RatingBar rb_attitude, rb_quality, rb_effective;
    private DynamicGroup dynamic_layout;
    private View layout;

    /**
     * Passed to DynamicGroup.setLimitRowCount in init.
     */
    private final int IMAGE_NUMBER_ROW = 4;// 每行显示4张照片

    public OrderCommentInfoLayout(Activity context, int layoutId) {
        layout = context.findViewById(layoutId);
        rb_attitude = (RatingBar) layout.findViewById(R.id.rb_attitude);
        rb_quality = (RatingBar) layout.findViewById(R.id.rb_quality);
        rb_effective = (RatingBar) layout.findViewById(R.id.rb_effective);
        tv_content_text = (TextView) layout.findViewById(R.id.tv_content_text);
        dynamic_layout = (DynamicGroup) layout.findViewById(R.id.dynamic_group_layout);
        init(context);
    }

    public OrderCommentInfoLayout(Activity context) {
        // Uses the default order_comment_info container id.
        this(context, R.id.order_comment_info);
    }

    public void setVisibility(int visibility) {
        ViewUtils.visibility(layout, visibility);
    }

    private void init(Activity context) {
        dynamic_layout.setChildSpace((int) context.getResources().getDimension(R.dimen.dimen_10));
        dynamic_layout.setLimitRowCount(IMAGE_NUMBER_ROW);
    }

    public void setValues(OrderComment order) {
        List<Appraise> appraiseList = order.getAppraise();
        if (appraiseList != null && appraiseList.size() > 0) {
            // Only the first appraise is read; any further entries are ignored.
            OrderCommentItem item = appraiseList.get(0).getOrderAppraise();
            if (item != null) {
                rb_attitude.setRating(item.getServiceAttitude());
                rb_quality.setRating(item.getServiceQuality());
                rb_effective.setRating(item.getCostEffective());
                // A null content is replaced with an empty string, so the view is never given
                // null.
                tv_content_text.setText(item.getContent() != null ? item.getContent() : "");
            }

            // Old thumbnails are cleared first, so calling setValues again replaces the images
            // instead of appending to them.
            if (dynamic_layout.getChildCount() > 0) {
                dynamic_layout.removeAllViews();
            }

            List<String> files = appraiseList.get(0).getFiles();
            if (files != null) {
                for (int i = 0; i < files.size(); i++) {
                    addImageItem(files.get(i));
                }
            }

        } else {
            ViewUtils.visibility(layout, View.GONE);
        }
    }

    private boolean isHaveShow;

    private void addImageItem(String path) {
        ImageView iv = new ImageView(dynamic_layout.getContext());
        // A placeholder background is set before the remote image load starts.
        iv.setBackgroundResource(R.drawable.default_image_bg_small_);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        dynamic_layout.addView(iv);
        // Stored paths are relative: a file "a.jpg" is loaded from URLConstant.IMAGE_URL +
        // "a.jpg".
        String newpath = URLConstant.IMAGE_URL+path;
        PicassoConfig.loadSmallList(iv, newpath);
    }

    public boolean isHaveShow(){
        return isHaveShow;
    }
}
