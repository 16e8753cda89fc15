/*
 * Binds a product's picture, title and price line into each item of a hot-product list. The
 * picture size is computed once in the constructor from a scaled 220. One adapter-wide priceMode,
 * set through setPriceMode, decides for every item whether the price is shown and with which text.
 */
package com.torlera.android.tourist.activity.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter2;
import com.torlera.android.common.adapter.BaseViewHolder;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.DimenHelper;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

public class HotProductAdapter extends BaseListAdapter2<ProductVo> {
    private int picSize;
    private int priceMode;


    public HotProductAdapter(Context context) {
        super(context, R.layout.layout_hot_product_item);
        picSize = DimenHelper.getScaledSize(220);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, ProductVo data) {
        ImageView pic = (ImageView) viewHolder.getView(R.id.iv_comment_pic);
        TextView price = (TextView) viewHolder.getView(R.id.price);
        TextView title = (TextView) viewHolder.getView(R.id.title_text);
        // A null title is shown as empty text.
        title.setText(data.getProduct().getTitle() == null ? "" : data.getProduct().getTitle());
        // The product's picture path is relative and is appended to ApiUrls.imageBaseUrl.
        String url = ApiUrls.imageBaseUrl + data.getPicUrl();
        ImageLoader.loadMediumThumbnail(pic, url);
        // 0: daily price, 1: no price, 2: alternate price text
        switch (priceMode) {
            case 0:
                price.setText(SpanHelper.createHighlightedText(price.getResources(), R.string.one_day_price_, PriceFormatter.formatYuan(data.getProduct().getPrice())));
                ViewUtils.setVisibilityIfChanged(price, View.VISIBLE);
                break;
            case 1:
                ViewUtils.setVisibilityIfChanged(price, View.GONE);
                break;
            case 2:
                price.setText(SpanHelper.createHighlightedText(price.getResources(), R.string.one_taday_price_, PriceFormatter.formatYuan(data.getProduct().getPrice())));
                ViewUtils.setVisibilityIfChanged(price, View.VISIBLE);
                break;
        }
        DimenHelper.setViewSize(pic, 0, picSize);
    }

    /**
     * This only stores the mode. Items that are already bound keep their old price line until they
     * are bound again.
     */
    public void setPriceMode(int priceMode) {
        this.priceMode = priceMode;
    }
}
