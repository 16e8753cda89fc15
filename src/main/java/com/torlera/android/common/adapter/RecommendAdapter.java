/*
 * Binds recommendation cards from ProductVo items, each card sized to half the screen width minus
 * a dimension resource. The text layout is chosen by productType, which callers set through
 * setProductType. A distance line appears once setLocation has supplied a user position.
 * onCreateViewHolder and bindItem delegate to createHolder and bindRecommend.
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
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.common.utils.NumberUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

public class RecommendAdapter extends BaseListAdapter2
{
    /**
     * Image height in pixels, converted once from 180 dp in initSizes.
     */
    private int imageHeight;

    private int productType;

    /**
     * Card width in pixels, computed in initSizes.
     */
    private int itemWidth;

    /**
     * A null value hides the distance view.
     */
    private LatLng userLocation;

    public RecommendAdapter(Context context)
    {
        super(context, R.layout.layout_detail_recomment_item);
        // Sizes are computed once here. initSizes casts context to Activity, so the adapter must
        // be built with an Activity context.
        initSizes();
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType)
    {
        // The base layout is used unless a type delegate maps the view type to another layout.
        int layoutId = layoutResId;
        View view;
        if (typeDelegate != null)
            layoutId = typeDelegate.getLayoutId(viewType);
        view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The width is fixed to itemWidth; the 10-pixel side margins are raw pixels, not dp.
        LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        elp.setMargins(10, 0, 10, 0);
        view.setLayoutParams(elp);
        // The adapter itself handles card taps.
        view.setOnClickListener(this);
        return new BaseViewHolder(view);
    }

    public void setLocation(LatLng location) {userLocation = location;}

    protected void bindRecommend(BaseViewHolder helper, final ProductVo vo)
    {
        ImageView mImg = (ImageView) helper.getView(R.id.iv_comment_pic);
        TextView addressText = (TextView) helper.getView(R.id.id_recomment_address);
        TextView detailText = (TextView) helper.getView(R.id.id_recomment_details);
        TextView priceText = (TextView) helper.getView(R.id.price);
        TextView distanceText = (TextView) helper.getView(R.id.distance);
        // The distance is in km with two decimals; for example, 2345 m is divided by 1000 to give
        // 2.35. The distance view is shown whenever a location and a product are present.
        if (userLocation != null && vo.getProduct() != null) {
            // vo.getProduct() is checked for null together with the location.
            ViewUtils.setVisibilityIfChanged(distanceText, View.VISIBLE);
            LatLng latLng = new LatLng(vo.getProduct().getLat(), vo.getProduct().getLng());
            distanceText.setText("距" + NumberUtils.divide(DistanceUtil.getDistance(userLocation, latLng), 1000.0, 2) + "km");
        } else {
            ViewUtils.setVisibilityIfChanged(distanceText, View.GONE);
        }
        // Only types 1, 2 and 4 fill the texts and the image; any other value leaves them as the
        // layout or a recycled card had them, though the image height is still set below.
        switch (productType) {
            case 1:
                if (vo.getProduct() != null) {
                    addressText.setText(vo.getProduct().getTitle());
                    priceText.setText(priceText.getResources().getString(R.string.one_day_price_,
                            PriceFormatter.formatPrice(vo.getProduct().getPrice())));
                }
                detailText.setText(detailText.getResources().getString(R.string.info_meals_comments_,
                        vo.getRoomType() == null ? "" : vo.getRoomType(), "" + vo.getScore(),
                        vo.getComment() == null ? "" : vo.getComment(), vo.getAddress() == null ? "" : vo.getAddress()));
                ImageLoader.loadRecommendImage(mImg, ApiUrls.imageBaseUrl + vo.getPicUrl());
                break;
            case 2:
                // Type 2 cards hide the price and details, showing only the title and the image.
                priceText.setVisibility(View.GONE);
                detailText.setVisibility(View.GONE);
                if (vo.getProduct() != null)
                    addressText.setText(vo.getProduct().getTitle());
                ImageLoader.loadRecommendImage(mImg, ApiUrls.imageBaseUrl + vo.getPicUrl());
                break;
            case 4:
                if (vo.getProduct() != null) {
                    addressText.setText(vo.getProduct().getTitle());
                    priceText.setText(priceText.getResources().getString(R.string.one_taday_price_,
                            PriceFormatter.formatPrice(vo.getProduct().getPrice())));

                }
                // Null brand or comment fields are shown as empty text.
                detailText.setText((vo.getBrand() == null ? "" : vo.getBrand()) + " " + vo.getScore() + "/"
                        + (vo.getComment() == null ? "" : vo.getComment()) + "点评");
                ImageLoader.loadRecommendImage(mImg, ApiUrls.imageBaseUrl + vo.getPicUrl());
                break;
        }

        // This runs for every type, so all cards share the same image height.
        DimenHelper.setSize(mImg, 0, imageHeight);
    }

    @Override protected void bindItem(BaseViewHolder helper, Object item)
    {
        bindRecommend(helper, (ProductVo) item);
    }

    public void initSizes()
    {
        // For example, a 1080 px screen and a 40 px dimension give an itemWidth of 540 - 40 = 500
        // px.
        int screenWidth = MiscUtils.getScreenWidth((Activity) context);
        int padding = (int) context.getResources().getDimension(R.dimen.r_menu_arr_icon_width);
        itemWidth = screenWidth / 2 - padding;
        imageHeight = DimenHelper.dp2px(180);
    }

    /**
     * This applies to all cards; nothing is redrawn here, so a change affects only cards bound
     * afterwards.
     */
    public void setProductType(int productType) {this.productType = productType;}

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }
}
