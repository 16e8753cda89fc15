/*
 * Adapts recommended-city entries into cards showing a city image and name, with the last card
 * showing a "more" view instead of the name. onCreateViewHolder delegates to createHolder. Each
 * card therefore gets wrap-content LinearLayout params with 10-pixel side margins and the adapter
 * as its click listener.
 */
package com.torlera.android.tourist.activity.home;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter2;
import com.torlera.android.common.adapter.BaseViewHolder;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.DimenHelper;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.entity.RecommendCityVo;

public class RecommendCityAdapter extends BaseListAdapter2<RecommendCityVo> {
    private int itemWidth;

    public RecommendCityAdapter(Context context) {
        super(context, R.layout.layout_home_recomment_item);
        initItemWidth();
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View v;
        // A type delegate, when set, chooses the layout per view type; otherwise the adapter's
        // layoutResId is inflated.
        if (typeDelegate != null) {
            int layoutResId = typeDelegate.getLayoutId(viewType);
            v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        } else {
            // 解析布局，然后设置LayoutParams属性
            v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        v.setLayoutParams(params);
        v.setOnClickListener(this);
        return new BaseViewHolder(v);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, RecommendCityVo data) {
        bindCity(viewHolder, data);
    }

    protected void bindCity(BaseViewHolder viewHolder, RecommendCityVo city) {
        ImageView icon = (ImageView) viewHolder.getView(R.id.iv_comment_pic);
        TextView priceTV = (TextView) viewHolder.getView(R.id.price);
        // 最后一项显示“更多”按钮
        if (viewHolder.getAdapterPosition() == getItemCount() - 1) {
            ViewUtils.setVisibilityIfChanged(viewHolder.getView(R.id.more), View.VISIBLE);
            ViewUtils.setVisibilityIfChanged(priceTV, View.GONE);
            // 设置“更多”控件的宽高
            DimenHelper.setSize(viewHolder.getView(R.id.more), DimenHelper.scale(160), DimenHelper.scale(190));
        } else {// 非最后一项
            ViewUtils.setVisibilityIfChanged(viewHolder.getView(R.id.more), View.GONE);
            ViewUtils.setVisibilityIfChanged(priceTV, View.VISIBLE);
            priceTV.setText(city.getCityName() == null ? "" : city.getCityName());
        }
        // 城市的icon
        ImageLoader.displayCityImage(icon, ApiUrls.imageBaseUrl + city.getCityIcon());
        // 设置图片的宽高
        DimenHelper.setSize(icon, DimenHelper.scale(160), DimenHelper.scale(190));
    }

    public void initItemWidth() {
        // Half the screen width minus the arrow icon width: a 1080-pixel screen and a 40-pixel
        // icon give 500.
        int screenWidth = MiscUtils.getScreenWidth((Activity) context);
        int arrowIconWidth = (int) context.getResources().getDimension(R.dimen.r_menu_arr_icon_width);
        itemWidth = screenWidth / 2 - arrowIconWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
