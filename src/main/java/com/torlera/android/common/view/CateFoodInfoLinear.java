/*
 * Lists food products in a list view meant for use inside a scroll view, backed by one
 * FoodInfoAdapter that every constructor creates. setProducts feeds items to the adapter, and each
 * row shows the product image, title and formatted price. Tapping a row opens FoodBrowseActivity
 * with that ProductVo as an extra.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.FoodBrowseActivity;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

import java.util.List;

/**
 * 说明 美食列表
 */

public class CateFoodInfoLinear extends ListViewForScrollView {

    private FoodInfoAdapter adapter;

    public CateFoodInfoLinear(Context context) {
        super(context);
        initAdapter();
    }

    public CateFoodInfoLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public CateFoodInfoLinear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new FoodInfoAdapter(getContext());
        setAdapter(adapter);
    }

    /**
     * Hands the list straight to the adapter's addAll; no copy or null check happens here.
     */
    public void setProducts(List<ProductVo> productVos) {
        adapter.addAll(productVos);
    }

    static class FoodInfoAdapter extends BaseListAdapter<ProductVo> implements View.OnClickListener {
        public FoodInfoAdapter(Context context) {
            super(context, R.layout.myfoodinfolinearitem);
        }

        /**
         * The image URL is the base URL joined to the item's relative picture path, and the price
         * text fills the price_ string resource with PriceFormatter's output.
         */
        @Override
        protected void bindView(int position, ViewHolder h, ProductVo item) {
            View uiLayout = h.findView(R.id.layout);
            ImageView imageView = (ImageView) h.findView(R.id.imageView10);

            TextView title1 = (TextView) h.findView(R.id.textView11);
            TextView title2 = (TextView) h.findView(R.id.textView12);
            TextView title3 = (TextView) h.findView(R.id.textView13);
            ImageLoader.loadImage(imageView, ApiUrls.imageBaseUrl + item.getPicUrl());
            title1.setText(item.getProduct().getTitle());
            title3.setText(title3.getResources().getString(R.string.price_, PriceFormatter.format(item.getProduct().getPrice())));
            // onClick recovers the item from the view's tag, so this binding must store the
            // ProductVo there.
            ViewUtils.bindClickObject(uiLayout, item, this);
        }


        @Override
        public void onClick(View v) {
            ProductVo productVo = (ProductVo) v.getTag();
            // putExtra with an object compiles only for Serializable or Parcelable types, so
            // ProductVo must be one of them; the receiver reads it under the key ProductVo_Info.
            getContext().startActivity(new Intent(getContext(), FoodBrowseActivity.class).putExtra("ProductVo_Info",productVo));
        }
    }
}
