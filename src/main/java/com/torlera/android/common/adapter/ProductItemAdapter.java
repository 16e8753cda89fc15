/*
 * Binds recommended products into fixed-width cards, showing the distance from a stored location
 * and fields chosen by a product type set on the adapter. The constructor computes the card width
 * from the screen width and a scaled image height. onCreateViewHolder applies that width to each
 * inflated card, and convert applies the height to its image. convert reads the location and
 * product type on every bind, so changes to them show on rows bound afterward.
 */
package com.torlera.android.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.helperlmp.ViewScaleUtil;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.common.utils.NumberUtils;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

public class ProductItemAdapter extends QuickAdapter<ProductVo> {
    private int itemWidth;
    private int itemHeight;
    /**
     * Current location; while null, every distance label is hidden.
     */
    private LatLng llcurrent;
    /**
     * Selects how convert fills a card: 1 adds room type details with a per-day price, 2 shows
     * only the title, and 4 adds brand and price. Other values fill only the distance and the
     * image size.
     */
    private int product_type;

    public ProductItemAdapter(Context context) {
        super(context,  R.layout.layout_detail_recomment_item);
        initHomeViewHolder();
    }

    public void initHomeViewHolder() {
        // The context must be an Activity or this cast throws.
        int screenWidth = MiscUtils.getScreenWidth((Activity) context);
        int _recomment = (int) context.getResources().getDimension(R.dimen.r_menu_arr_icon_width);
        // Two cards per screen width less a margin dimension; a 1080 px screen with a 30 px
        // dimension gives 510 px.
        itemWidth = screenWidth / 2 - _recomment;
        itemHeight = ViewScaleUtil.getViewScale(180);
    }

    public void setLlcurrent(LatLng ll) {
        this.llcurrent = ll;
    }
    public int getProductType() {
        return product_type;
    }

    public void setProductType(int product_type) {
        this.product_type = product_type;
    }
    @Override
    protected void convert(BaseAdapterHelper helper, ProductVo item) {
        ImageView ivCommentPic = (ImageView) helper.getView(R.id.iv_comment_pic);
        TextView recomment = (TextView) helper.getView(R.id.id_recomment_address);
        TextView content = (TextView) helper.getView(R.id.id_recomment_details);
        TextView price = (TextView) helper.getView(R.id.price);
        TextView distance = (TextView) helper.getView(R.id.distance);
        // DistanceUtil returns metres, so 2345 m divided by 1000 to 2 places shows "距2.35km". The
        // label is hidden when there is no location or no product, and shown again otherwise.
        if (llcurrent != null && item.getProduct() != null) {
            distance.setVisibility(View.VISIBLE);
            LatLng ll = new LatLng(item.getProduct().getLat(), item.getProduct().getLng());
            final  double m = DistanceUtil.getDistance(llcurrent, ll);
            distance.setText("距" + NumberUtils.divide(m, 1000.0, 2) + "km");
        }else{
            ViewUtils.visibility(distance,View.GONE);
        }
        switch (product_type){
            case 1:
                if (item.getProduct() != null) {
                    recomment.setText(item.getProduct().getTitle());
                    price.setText(price.getResources().getString(R.string.one_day_price_, PriceHelper.toTrimmedYuanString(item.getProduct().getPrice())));
                }
                // Runs even without a product, with null text fields turned into empty strings.
                content.setText(content.getResources().getString(R.string.info_meals_comments_,item.getRoomType()==null?"":item.getRoomType(),""+item.getScore(),item.getComment()==null?"":item.getComment(),item.getAddress()==null?"":item.getAddress()));
                //图片
                PicassoConfig.loadSmalList(ivCommentPic, URLConstant.IMAGE_URL+item.getPicUrl());
                break;
            case 2:
                price.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                if (item.getProduct() != null) {
                    recomment.setText(item.getProduct().getTitle());
                }
                //图片
                PicassoConfig.loadSmalList(ivCommentPic, URLConstant.IMAGE_URL+item.getPicUrl());
                break;
            case 4:
                if (item.getProduct() != null) {
                    recomment.setText(item.getProduct().getTitle());
                    price.setText(price.getResources().getString(R.string.one_taday_price_, PriceHelper.toTrimmedYuanString(item.getProduct().getPrice())));
                }
                content.setText(item.getBrand()+" "+item.getScore()+"/"+item.getComment()+"点评");
                //图片
                PicassoConfig.loadSmalList(ivCommentPic, URLConstant.IMAGE_URL+item.getPicUrl());
                break;
        }
        // The image height is reset on every bind to the value computed once in the constructor.
        ViewScaleUtil.layoutParams(ivCommentPic, 0, itemHeight);
    }
    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // A multi-type helper, when set, picks the layout by view type; otherwise the single
        // layout given in the constructor is used.
        if (mMultiItemTypeSupport != null) {
            int layoutId = mMultiItemTypeSupport.getLayoutId(viewType);
            view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId , viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        }
        // Replaces the inflated params with a fixed width of itemWidth and 10 px side margins, so
        // every card has the same width whatever the layout file says.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10,0,10,0);
        view.setLayoutParams(params);
        // The adapter itself is the click listener for the whole card.
        view.setOnClickListener(this);
        BaseAdapterHelper vh = new BaseAdapterHelper(view);
        return vh;
    }
}
