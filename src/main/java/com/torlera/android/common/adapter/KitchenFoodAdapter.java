/*
 * Builds one standalone view per kitchen food product and links each product's quantity counter to
 * a FoodDetailBottom. setBottom must be called before createView, which registers each counter's
 * link listener with that bottom. The adapter is each counter's callback, so a count change runs
 * onItemClick, which passes the tagged product and the reported value to the bottom. Unlike the
 * other food adapters, a counter here starts from the product's stored count.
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

public class KitchenFoodAdapter implements  ItemClickListener<Integer>{
  private LayoutInflater inflater;
  /**
   * Shared by every counter this adapter creates. It must be set before createView runs.
   */
  private FoodDetailBottom bottom;

  public KitchenFoodAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  public View createView(final int position, ProductVo item, View.OnClickListener listener) {
    // Inflated with no parent and not attached, so the caller must add the view somewhere.
    View view = inflater.inflate(R.layout.item_detail_kitchen_food, null, false);
    ImageView image = (ImageView) view.findViewById(R.id.image);
    TextView titleText = (TextView) view.findViewById(R.id.des_title);
    TextView priceText = (TextView) view.findViewById(R.id.des_price);

    CommodityAddLessLayout addLessLayout = (CommodityAddLessLayout) view.findViewById(R
        .id.count_layout);
    addLessLayout.setDefShowLess(false);
    // The counter starts at the product's stored count instead of 0.
    addLessLayout.setValues(item.getProduct().getCount() + "");
    addLessLayout.setTag(item);
    // This adapter is the counter's callback, so changes reach onItemClick with this position.
    addLessLayout.setPositionCallback(position, this);

    // Throws NullPointerException if setBottom has not been called yet.
    bottom.addCallback(addLessLayout.getLinkListener());

    ImageLoader.loadCover(image, ApiUrls.imageBaseUrl + item.getPicUrl());
    titleText.setText(item.getProduct().getTitle());
    priceText.setText(priceText.getResources().getString(R.string.price_, PriceFormatter.format(item
        .getProduct().getPrice())));

    // Only the image, not the whole row, gets the caller's click listener with the product.
    ViewUtils.bindClickObject(image, item, listener);

    return view;
  }

  @Override
  public void onItemClick(int position, Integer value, View view) {
    // The view must be the counter tagged in createView. Otherwise the cast fails or gives null.
    ProductVo item = (ProductVo) view.getTag();
    bottom.addProduct(item, value);
  }

  public void setBottom(FoodDetailBottom bottom) {
    this.bottom = bottom;
  }
}
