package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.CommodityAddLessLayout;
import com.torlera.android.common.view.FoodDetailBottom;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

/**
 * Builds one row per kitchen dish with a counter that starts from the product's own count rather
 * than zero, tied to a shared FoodDetailBottom booking bar. getView inflates a new
 * item_detail_kitchen_food view, tags the counter with its ProductVo and sets this adapter as its
 * position callback. onItemClick reads the product back from the tag and forwards it with the new
 * count to the booking bar. Unlike the other food rows, no taste count is shown, and only the
 * image is wired to the caller's click listener.
 */
public class DetailKitchenFoodAdapter implements ItemClickListener<Integer> {
	private LayoutInflater layoutInflater;
	/**
	 * Null until setFoodDetailBottom is called; getView and onItemClick both dereference it.
	 */
	private FoodDetailBottom booking;

	public DetailKitchenFoodAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * setFoodDetailBottom must be called first, or addCallback throws
	 * NullPointerException.
	 */
	public View getView(int position, ProductVo pvo,
			final View.OnClickListener listener) {
		View convertView = layoutInflater.inflate(
				R.layout.item_detail_kitchen_food, null, false);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView des_title = (TextView) convertView
				.findViewById(R.id.des_title);
		TextView des_price = (TextView) convertView
				.findViewById(R.id.des_price);
		CommodityAddLessLayout count_layout = (CommodityAddLessLayout) convertView
				.findViewById(R.id.count_layout);
		count_layout.setDefShowLess(false);
		// The count becomes a string by concatenation, so a stored count of 2 starts the counter
		// at "2".
		count_layout.setValues("" + pvo.getProduct().getCount());
		count_layout.setTag(pvo);
		count_layout.setPositionCallback(position, this);

		booking.addCallback(count_layout.getLinkListener());
		// Uses the small list image size rather than the size the other food rows use.
		PicassoConfig.loadSmallList(image,
				URLConstant.IMAGE_URL + pvo.getPicUrl());
		des_title.setText(pvo.getProduct().getTitle());
		des_price.setText(des_price.getResources().getString(
				R.string.price_,
				PriceHelper.toTrimmedYuanString(pvo.getProduct().getPrice())));
		// Only the image reaches the caller's listener, so taps on the counter stay with the
		// counter.
		ViewUtils.setClick(image, pvo, listener);
		return convertView;
	}

	public void setFoodDetailBottom(FoodDetailBottom booking) {
		this.booking = booking;
	}

	@Override
	public void onItemClick(int positon, Integer integer, View v) {
		ProductVo pv = (ProductVo) v.getTag();
		// The counter's value is forwarded unchanged together with the product found in the tag.
		booking.addProduct(pv, integer);	
	}

}
