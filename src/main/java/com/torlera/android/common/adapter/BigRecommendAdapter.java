/*
 * Binds sight items (SightVo) into wide cards for a nested horizontal list, each card as wide as
 * the screen minus a dimension resource. The constructor computes that width once. createHolder
 * then inflates the delegate's layout for the view type, or else the layout given to the base
 * class, applies the width and sends card clicks to this adapter. bindItem casts each item to
 * SightVo and fills the title, a distance label once setLocation has supplied a point, and a large
 * image.
 */
package com.torlera.android.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.DimenHelper;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.common.utils.NumberUtils;
import com.torlera.android.tourist.model.cateEntity.SightVo;

/**
 * 景点所引用的适配器
 */

public class BigRecommendAdapter extends BaseListAdapter2 {
    /**
     * Point that distances are measured from; while it is null, bindRecommend does not set the
     * distance text at all.
     */
    private LatLng location;
    private int itemWidth;

    public BigRecommendAdapter(Context context) {
        super(context, R.layout.layout_detail_recomment_big_item);
        // Runs after super so that context is set; computeItemWidth casts it to Activity, so this
        // adapter must be built with an Activity context.
        computeItemWidth();
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (typeDelegate != null) {
            int layoutId = typeDelegate.getLayoutId(viewType);
            itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        // Margins of 10 px on each side leave a 20 px gap between neighbouring cards.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        itemView.setLayoutParams(params);
        itemView.setOnClickListener(this);
        return new BaseViewHolder(itemView);
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    protected void bindRecommend(BaseViewHolder holder, SightVo model) {
        ImageView photo = (ImageView) holder.getView(R.id.iv_comment_pic);
        TextView tvTag = (TextView) holder.getView(R.id.id_recomment_address);
        TextView tvName = (TextView) holder.getView(R.id.id_recomment_details);
        TextView tvPrice = (TextView) holder.getView(R.id.price);
        TextView distance = (TextView) holder.getView(R.id.distance);

        if (location != null) {
            LatLng target = new LatLng(model.getLat(), model.getLng());
            // DistanceUtil returns metres, and dividing by 1000 to two decimals turns 2340 m into
            // 2.34 km.
            distance.setText("距" + NumberUtils.divide(DistanceUtil.getDistance(location, target), 1000d, 2) + "km");
        }
        tvPrice.setVisibility(View.GONE);
        tvName.setVisibility(View.GONE);
        tvTag.setText(model.getTitle() == null ? "" : model.getTitle());

        ImageLoader.loadLargeImage(photo, ApiUrls.imageBaseUrl + model.getData());
        // The image height comes from DimenHelper.scaleSize(332), which gives these cards a taller
        // picture than the small-card adapter.
        DimenHelper.setViewSize(photo, 0, DimenHelper.scaleSize(332));
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Object item) {
        bindRecommend(holder, (SightVo) item);
    }

    public void computeItemWidth() {
        int screenWidth = MiscUtils.getScreenWidth((Activity) context);
        int padding = (int) context.getResources().getDimension(R.dimen.recomment_measure_item);
        // For example, a 1080 px screen and a 60 px resource give 1020 px cards.
        itemWidth = screenWidth - padding;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Routing through createHolder means RecyclerView receives the width-adjusted, click-wired
        // holder instead of a plain inflated one.
        return createHolder(parent, viewType);
    }
}
