/*
 * Builds one standalone view per featured food product for a detail page and links each product's
 * quantity counter to a FoodDetailBottom. setBottom must be called before createView, which
 * registers each counter's link listener with that bottom. The adapter itself is each counter's
 * callback, so a counter change runs onItemClick. onItemClick reads the product back from the
 * counter's tag and passes it, with the reported value, to the bottom. Every counter starts at 0.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.CommodityAddLessLayout;
import com.torlera.android.common.view.FoodDetailBottom;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

public class GoodFoodAdapter implements ItemClickListener<Integer> {
  private LayoutInflater inflater;
  /**
   * Shared by every counter this adapter creates. It must be set before createView runs.
   */
  private FoodDetailBottom bottom;

  public GoodFoodAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  public View createView(final int position, ProductVo item, View.OnClickListener listener) {
    // Inflated with no parent and not attached, so the returned view still has to be added to a
    // container.
    View view = inflater.inflate(R.layout.item_detail_good_food, null, false);
    ImageView image = (ImageView) view.findViewById(R.id.image);
    TextView tastNumberText = (TextView) view.findViewById(R.id.tast_number);
    TextView titleText = (TextView) view.findViewById(R.id.des_title);
    TextView priceText = (TextView) view.findViewById(R.id.des_price);

    CommodityAddLessLayout addLessLayout = (CommodityAddLessLayout) view.findViewById(R
        .id.count_layout);
    addLessLayout.setDefShowLess(false);
    addLessLayout.setValues("0");
    // The product is stored on the counter so that onItemClick can get it back from the view it
    // receives.
    addLessLayout.setTag(item);
    addLessLayout.setPositionCallback(position, this);

    // Throws NullPointerException if setBottom has not been called yet.
    bottom.addCallback(addLessLayout.getLinkListener());

    ImageLoader.loadFit(image, ApiUrls.imageBaseUrl + item.getPicUrl());
    tastNumberText.setText(item.getTasteNum() + "\u4eba\u54c1\u5c1d");
    titleText.setText(item.getProduct().getTitle());
    priceText.setText(priceText.getResources().getString(R.string.price_, PriceFormatter.format(item
        .getProduct().getPrice())));

    // Binds the product and the caller's listener to the whole row view.
    ViewUtils.bindClickObject(view, item, listener);

    return view;
  }

  @Override
  public void onItemClick(int position, Integer value, View view) {
    // The view here must be the counter tagged in createView. Any other view makes this cast fail
    // or yields null.
    ProductVo item = (ProductVo) view.getTag();
    bottom.addProduct(item, value);
  }

  public void setBottom(FoodDetailBottom bottom) {
    this.bottom = bottom;
  }
}
