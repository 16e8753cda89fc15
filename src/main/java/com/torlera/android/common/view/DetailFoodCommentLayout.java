/*
 * Renders the food comment summary: a 美食评论(n) header, the average score as stars and text, and the
 * first review's own score, author, month, text and avatar. setValues fills the views from an
 * OrderComment and hides the layout when there are no appraisals. Tapping send_msg opens
 * CommentListActivity with the stored product id, which stays 0 unless setProductid is called.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.activity.orderpay.CommentListActivity;
import com.torlera.android.tourist.model.entity.Appraise;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.OrderCommentItem;

import java.util.List;

/**
 * @说明 美食评论details界面
 */

public class DetailFoodCommentLayout extends LinearLayout implements View.OnClickListener {

    private TextView commentCountText;
    private TextView scoreText;
    private RatingBar ratingBar;
    /**
     * Holds the first review's own score, while ratingBar shows the overall average.
     */
    private RatingBar attitudeBar;
    private CircleImageView headImage;
    private TextView nameText;
    private TextView timeText;
    private TextView contentText;

    /**
     * Kept only for the getter; no code here reads it.
     */
    private boolean haveComment;
    private long productId;

    public DetailFoodCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_food_comment, this);

        commentCountText = (TextView) findViewById(R.id.comment_number);
        scoreText = (TextView) findViewById(R.id.score);
        ratingBar = (RatingBar) findViewById(R.id.rb_attitude);
        attitudeBar = (RatingBar) findViewById(R.id.user_attitude);
        headImage = (CircleImageView) findViewById(R.id.icon_head);
        nameText = (TextView) findViewById(R.id.comment_name);
        timeText = (TextView) findViewById(R.id.comment_time);
        contentText = (TextView) findViewById(R.id.comment_content);
        findViewById(R.id.send_msg).setOnClickListener(this);
    }

    public boolean getHaveComment() {
        return haveComment;
    }

    @Override
    public void onClick(View v) {
        // productId is sent as a long under IntentExtras.extraContent.
        getContext().startActivity(new Intent(getContext(), CommentListActivity.class).putExtra(IntentExtras.extraContent, productId));
    }

    public void setHaveComment(boolean haveComment) {
        this.haveComment = haveComment;
    }

    public void setProductid(long productId) {
        this.productId = productId;
    }

    public void setValues(OrderComment orderComment) {
        // With 8 comments the header reads 美食评论(8); the average is appended to 分 as it is and also
        // sets the overall stars.
        commentCountText.setText("美食评论(" + orderComment.getTotal() + ")");
        ratingBar.setRating(orderComment.getAllAverStore());
        scoreText.setText(orderComment.getAllAverStore() + "分");
        List<Appraise> appraise = orderComment.getAppraise();
        // A null or empty list hides the layout, and no path here shows it again; if the first
        // entry lacks an order appraisal, the review fields keep their earlier content.
        if (appraise != null && appraise.size() > 0) {
            OrderCommentItem orderAppraise = appraise.get(0).getOrderAppraise();
            if (orderAppraise != null) {
                attitudeBar.setRating(orderAppraise.getAverStore());
                // A null nickname or content becomes empty text.
                nameText.setText(appraise.get(0).getNickname() == null ? "" : appraise.get(0).getNickname());
                // This pattern puts the year before the month, matching
                // DetailCommentLayout.
                timeText.setText(TimeUtils.formatTimestamp(orderAppraise.getCreateTime(), "yyyy年 MM月"));
                contentText.setText(orderAppraise.getContent() == null ? "" : orderAppraise.getContent());
                // The avatar URL is the image base URL joined to the user picture path.
                ImageLoader.loadAvatar(headImage, ApiUrls.imageBaseUrl + appraise.get(0).getUserpic());
            }
        }else {
            this.setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
