/*
 * Inflates one recomment_item_layout without a parent and keeps its root and four child views in
 * public fields, for the caller to fill and attach.
 */
package com.torlera.android.common.helperlmp;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.widget.CircleImageView;

/**
 * 视图管理类
 */
public class HomeViewHolder {
    public View recommentLayout;
    public ImageView ivCommentPic;
    public CircleImageView ivHead;
    public TextView recomment;
    public TextView content;

    public HomeViewHolder(LayoutInflater inflater,int itemWidth) {
        recommentLayout = inflater.inflate(R.layout.recomment_item_layout, null);
        ivCommentPic = (ImageView)recommentLayout.findViewById(R.id.iv_comment_pic);
        ivHead = (CircleImageView) recommentLayout.findViewById(R.id.id_recomment_face);
        recomment = (TextView) recommentLayout.findViewById(R.id.id_recomment_address);
        content = (TextView)recommentLayout.findViewById(R.id.id_recomment_details);

        // Only the width is changed, in pixels, on the image's existing params, so the picture
        // spans the width HomeProductHelper computed.
        ivCommentPic.getLayoutParams().width = itemWidth;
    }

}
