/*
 * Fills an order comment card, found by id in the hosting activity, with three rating bars, the
 * comment text and a DynamicGroup of thumbnails. bind reads only the first Appraise of the
 * OrderComment. Its OrderCommentItem drives the ratings and text, and its file list rebuilds the
 * thumbnails. When the comment has no appraises, the whole card is hidden instead.
 */
package com.torlera.android.common.view.card;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.DynamicGroup;
import com.torlera.android.tourist.model.entity.Appraise;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.OrderCommentItem;

import java.util.List;

/**
 * 提供评论信息
 */
public class OrderCommentHolder {
    private final int imageRowLimit = 4;
    private View view;
    private RatingBar attitudeBar;
    private RatingBar qualityBar;
    private RatingBar effectiveBar;
    private TextView contentText;
    private DynamicGroup imageGroup;

    public OrderCommentHolder(Activity activity) {
        this(activity, R.id.order_comment_info);
    }

    public OrderCommentHolder(Activity activity, int viewId) {
        view = activity.findViewById(viewId);

        attitudeBar = (RatingBar) view.findViewById(R.id.rb_attitude);
        qualityBar = (RatingBar) view.findViewById(R.id.rb_quality);
        effectiveBar = (RatingBar) view.findViewById(R.id.rb_effective);
        contentText = (TextView) view.findViewById(R.id.tv_content_text);
        imageGroup = (DynamicGroup) view.findViewById(R.id.dynamic_group_layout);
        initImageGroup(activity);
    }

    private void initImageGroup(Activity activity) {
        // getDimension returns a float in pixels, and the cast drops any fraction, so 10.5 becomes
        // 10.
        imageGroup.setChildSpace((int) activity.getResources().getDimension(R.dimen.dimen_10));
        imageGroup.setLimitRowCount(4);
    }

    /**
     * Each thumbnail shows the placeholder background until ImageLoader fills it. The address is
     * relative and is appended to ApiUrls.imageBaseUrl as given, with no separator added.
     */
    private void addImage(String address) {
        ImageView imageView = new ImageView(imageGroup.getContext());
        imageView.setBackgroundResource(R.drawable.default_image_bg_small_);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageGroup.addView(imageView);
        ImageLoader.loadImage(imageView, ApiUrls.imageBaseUrl + address);
    }

    public void setVisibility(int visibility) {
        ViewUtils.setVisibilityIfChanged(view, visibility);
    }

    public void bind(OrderComment comment) {
        List<Appraise> appraises = comment.getAppraise();
        if (appraises != null && appraises.size() > 0) {
            OrderCommentItem comment1 = appraises.get(0).getOrderAppraise();
            // A missing item leaves the ratings and text from an earlier bind in place, while the
            // thumbnails below are still rebuilt.
            if (comment1 != null) {
                attitudeBar.setRating(comment1.getServiceAttitude());
                qualityBar.setRating(comment1.getServiceQuality());
                effectiveBar.setRating(comment1.getCostEffective());
                contentText.setText(comment1.getContent() == null ? "" : comment1.getContent());
            }
            // Clearing the old thumbnails first keeps a repeated bind from stacking a second copy
            // of each image.
            if (imageGroup.getChildCount() > 0) {
                imageGroup.removeAllViews();
            }
            List<String> list = appraises.get(0).getFiles();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    addImage(list.get(i));
                }
            }
        } else {
            // A null or empty list hides the card. A later bind with data does not show it again,
            // so callers use setVisibility for that.
            ViewUtils.setVisibilityIfChanged(view, View.GONE);
        }
    }
}
