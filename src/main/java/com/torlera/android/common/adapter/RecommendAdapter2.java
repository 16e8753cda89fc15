/*
 * Binds sight items (SightVo) into half-screen-width cards for a nested horizontal list. The
 * constructor computes the card width once. createHolder inflates the delegate's layout for the
 * view type, or else the base layout, applies that width with side margins and routes card clicks
 * to this adapter. bindItem casts each item to SightVo and fills the title, a distance label that
 * is visible only while setLocation has supplied a point, and a small image.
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
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.SightVo;

public class RecommendAdapter2 extends BaseListAdapter2 {
    /**
     * Stays null until setLocation is called; while it is null, bindRecommend hides the distance
     * label.
     */
    private LatLng location;
    /**
     * Card width in pixels, set once by computeItemWidth during construction and used for every
     * holder created afterwards.
     */
    private int itemWidth;

    public RecommendAdapter2(Context context) {
        super(context, R.layout.layout_detail_recomment_item);
        // Needs the context from super, which computeItemWidth casts to Activity, so an Activity
        // context is required.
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
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With 10 px on each side, neighbouring cards sit 20 px apart.
        params.setMargins(10, 0, 10, 0);
        itemView.setLayoutParams(params);
        // Clicks on the whole card reach this adapter's onClick, which comes from the base class.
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

        // Distance is shown in km with two decimals, for example 1534 m becomes 1.53 km. Without a
        // location the field is hidden; with one it is shown again on a recycled card.
        if (location != null) {
            ViewUtils.setVisibilityIfChanged(distance, View.VISIBLE);
            LatLng target = new LatLng(model.getLat(), model.getLng());
            distance.setText("距" + NumberUtils.divide(DistanceUtil.getDistance(location, target), 1000d, 2) + "km");
        } else {
            ViewUtils.setVisibilityIfChanged(distance, View.GONE);
        }

        tvPrice.setVisibility(View.GONE);
        tvName.setVisibility(View.GONE);
        // A null title is shown as an empty string, and the price and name views are hidden on
        // every card.
        tvTag.setText(model.getTitle() == null ? "" : model.getTitle());

        ImageLoader.loadSmallImage(photo, ApiUrls.imageBaseUrl + model.getData());
        // The image height is scaled from 180, smaller than the 332 used for the large sight
        // cards.
        DimenHelper.setViewSize(photo, 0, DimenHelper.scaleSize(180));
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Object item) {
        bindRecommend(holder, (SightVo) item);
    }

    public void computeItemWidth() {
        int screenWidth = MiscUtils.getScreenWidth((Activity) context);
        int padding = (int) context.getResources().getDimension(R.dimen.r_menu_arr_icon_width);
        // Integer division halves the screen first: 1080 px with a 40 px resource gives 540 - 40 =
        // 500 px, and an odd 1081 px also halves to 540 before the subtraction.
        itemWidth = screenWidth / 2 - padding ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder so that RecyclerView gets the sized holder.
        return createHolder(parent, viewType);
    }

}
