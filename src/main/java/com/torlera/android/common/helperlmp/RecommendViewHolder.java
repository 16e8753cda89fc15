/*
 * Inflates one recommendation item layout and keeps references to its image and text views.
 * Callers can fill these views and attach recommentLayout wherever they like.
 */
package com.torlera.android.common.helperlmp;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;

/**
 * 推荐容器
 */
public class RecommendViewHolder {

    public View recommentLayout;
    public ImageView ivCommentPic;
    public TextView recomment;
    public TextView content;
    public TextView price;

    public RecommendViewHolder(LayoutInflater inflater,int width) {
        // With a null parent, the root's layout_ attributes are not applied, so whoever adds this
        // view sets its size.
        recommentLayout = inflater.inflate(R.layout.layout_detail_recomment_item,null);
        ivCommentPic = (ImageView) recommentLayout.findViewById(R.id.iv_comment_pic);
        // recomment is bound to the view with id id_recomment_address.
        recomment = (TextView) recommentLayout.findViewById(R.id.id_recomment_address);
        content = (TextView) recommentLayout.findViewById(R.id.id_recomment_details);
        price = (TextView) recommentLayout.findViewById(R.id.price);
    }


}
