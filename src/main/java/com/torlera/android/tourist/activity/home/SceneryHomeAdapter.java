/*
 * An adapter for recommended cities. Each cell shows the city icon and, for every position but the
 * last, the city name; the last position shows a "more" view instead. View-holder creation is
 * overridden so that every cell gets fixed side margins and sends its clicks to this adapter. The
 * inflated layout is either the multi-type layout for the view type or the single layout.
 */
package com.torlera.android.tourist.activity.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseAdapterHelper;
import com.torlera.android.common.adapter.QuickAdapter;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.ViewScaleUtil;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.entity.RecommendCityVo;

public class SceneryHomeAdapter extends QuickAdapter<RecommendCityVo> {

    private int itemWidth;

    public SceneryHomeAdapter(Context context) {
        super(context, R.layout.layout_home_recomment_item);
        initHomeViewHolder();
    }

    public void initHomeViewHolder() {
        // The cast requires the adapter's context to be an Activity, otherwise construction throws
        // ClassCastException. The stored width is half the screen width minus the
        // r_menu_arr_icon_width dimension.
        int screenWidth = MiscUtils.getScreenWidth((Activity) context);
        int _recomment = (int) context.getResources().getDimension(R.dimen.r_menu_arr_icon_width);
        itemWidth = (screenWidth / 2) - _recomment;
    }


    @Override
    protected void convert(BaseAdapterHelper helper, RecommendCityVo item) {

        ImageView ivCommentPic = helper.getView(R.id.iv_comment_pic);
        TextView price = helper.getView(R.id.price);

        // the last item is the "more" entry
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            // Both branches set the visibility of the "more" view and the price view, so a holder
            // reused away from the last position drops the "more" view again.
            ViewUtils.visibility(helper.getView(R.id.more), View.VISIBLE);
            ViewUtils.visibility(price, View.GONE);
            ViewScaleUtil.layoutParams(helper.getView(R.id.more), ViewScaleUtil.getViewScale(160),ViewScaleUtil.getViewScale(190));

        } else {
            ViewUtils.visibility(helper.getView(R.id.more), View.GONE);
            ViewUtils.visibility(price, View.VISIBLE);
            price.setText(item.getCityName() == null ? "" : item.getCityName());
        }
        // The city icon is loaded for the last cell too, underneath the "more" view.
        PicassoConfig.loadSmallList(ivCommentPic, URLConstant.IMAGE_URL+item.getCityIcon());

        ViewScaleUtil.layoutParams(ivCommentPic,ViewScaleUtil.getViewScale(160),ViewScaleUtil.getViewScale(190));
    }


    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view;
        if (mMultiItemTypeSupport != null) {
            int layoutId = mMultiItemTypeSupport.getLayoutId(viewType);
            view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        }

        // These LinearLayout params replace the ones the inflater derived from the parent. They
        // give wrap-content size with 10 raw pixels of left and right margin, not scaled by
        // ViewScaleUtil.
        LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        margin.setMargins(10, 0, 10, 0);
        view.setLayoutParams(margin);
        // Every cell's clicks are routed to this adapter's onClick.
        view.setOnClickListener(this);
        BaseAdapterHelper vh = new BaseAdapterHelper(view);
        return vh;
    }

}
