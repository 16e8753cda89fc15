/*
 * A grid adapter for hot products. Each cell shows the product title, an image loaded from the
 * image base URL plus the picture path, and a price whose format depends on type.
 * SectionsPagerAdapter sets type to its page index before attaching the adapter, and type then
 * selects the price label or hides the price. The image height is computed once in the constructor
 * from a scaled 220 value.
 */
package com.torlera.android.tourist.activity.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseAdapterHelper;
import com.torlera.android.common.adapter.QuickAdapter;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.helperlmp.StringSpanHelper;
import com.torlera.android.common.helperlmp.ViewScaleUtil;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

public class ProductHotAdapter extends QuickAdapter<ProductVo> {

    private int height;
    /**
     * Expected to be 0, 1 or 2. Any other value leaves the price view as a recycled cell last had
     * it, because the switch has no default.
     */
    private int type;

    public ProductHotAdapter(Context context) {
        super(context, R.layout.layout_hot_product_item);
        height = ViewScaleUtil.getViewScale(220);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, ProductVo item) {
        ImageView ivCommentPic = helper.getView(R.id.iv_comment_pic);
        TextView price = helper.getView(R.id.price);
        TextView title_text = helper.getView(R.id.title_text);

        title_text.setText(item.getProduct().getTitle() == null ? "" : item.getProduct().getTitle());
        PicassoConfig.loadMiddl(ivCommentPic, URLConstant.IMAGE_URL+item.getPicUrl());

        // Case 0 uses the one_day price label, case 1 hides the price, and case 2 uses the
        // one_taday label. Each case sets visibility explicitly because cells are reused across
        // items.
        switch (type) {
            case 0:
                price.setText(StringSpanHelper.getPriceSize(price.getResources(), R.string.one_day_price_, PriceHelper.toTrimmedYuanString(item.getProduct().getPrice())));
                ViewUtils.visibility(price, View.VISIBLE);
                break;
            case 1:
                ViewUtils.visibility(price, View.GONE);
                break;
            case 2:
                price.setText(StringSpanHelper.getPriceSize(price.getResources(), R.string.one_taday_price_, PriceHelper.toTrimmedYuanString(item.getProduct().getPrice())));
                ViewUtils.visibility(price, View.VISIBLE);
                break;
        }
        ViewScaleUtil.layoutParams(ivCommentPic, 0,height);
    }
}
