/*
 * Shows the products in a food shopping cart, one row per ProductVo, with its title, a line total
 * and a quantity counter. The counter reports changes, with the row position, to the listener
 * given to the constructor.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.utils.NumberUtils;
import com.torlera.android.common.view.CommodityAddLessLayout;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

public class FoodShopCartAdapter extends BaseListAdapter<ProductVo> {
  /**
   * Gets quantity changes from every row's counter. The constructor takes a raw ItemClickListener
   * and stores it here without a type check.
   */
  private ItemClickListener<Integer> callback;

  public FoodShopCartAdapter(Context context, ItemClickListener callback) {
    super(context, R.layout.item_food_shop_cart);
    this.callback = callback;

  }

  @Override
  protected void bindView(int pos, ViewHolder holder, ProductVo item) {
    TextView titleText = (TextView) holder.findView(R.id.des_title);
    TextView priceText = (TextView) holder.findView(R.id.des_price);

    CommodityAddLessLayout lessLayout = (CommodityAddLessLayout)
        holder.findView(R.id.count_layout);
    // Set on every bind because the counter may be a recycled view from another row, and its
    // position must match this row.
    lessLayout.setDefShowLess(false);
    lessLayout.setPositionCallback(pos, callback);

    titleText.setText(item.getProduct().getTitle());
    // The line total comes from NumberUtils.multiply of unit price and count, so the row shows the
    // total rather than the unit price.
    long price = NumberUtils.multiply(item.getProduct()
        .getPrice(), item.getProduct().getCount());
    priceText.setText(priceText.getResources().getString(R.string.price_,
        PriceFormatter.format(price)));
    // The count is passed as text by appending it to an empty string.
    lessLayout.setValues(item.getProduct().getCount()+"");
  }
}
