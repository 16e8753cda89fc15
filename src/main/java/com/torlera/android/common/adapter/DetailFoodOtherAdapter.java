/*
 * Builds one row per other dish on a food detail page, each with an add/remove counter that starts
 * at zero and is tied to a shared FoodDetailBottom booking bar. getView inflates a fresh
 * item_detail_other_food view, tags the counter with its ProductVo and makes this adapter the
 * counter's position callback. onItemClick turns each counter change into a booking bar update by
 * reading the product back from the tag. onItemClick also needs the booking bar to be set.
 */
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

public class DetailFoodOtherAdapter implements ItemClickListener<Integer> {
	private LayoutInflater layoutInflater;
	/**
	 * Booking bar shared with the page; it stays null until setFoodDetailBottom is called.
	 */
	private FoodDetailBottom booking;

	public DetailFoodOtherAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * setFoodDetailBottom must be called first, or addCallback throws
	 * NullPointerException.
	 */
	public View getView(int position, ProductVo pvo,
			final View.OnClickListener listener) {
		View convertView = layoutInflater.inflate(
				R.layout.item_detail_other_food, null, false);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView tast_number = (TextView) convertView
				.findViewById(R.id.tast_number);
		TextView des_title = (TextView) convertView
				.findViewById(R.id.des_title);
		TextView des_price = (TextView) convertView
				.findViewById(R.id.des_price);
		CommodityAddLessLayout count_layout = (CommodityAddLessLayout) convertView
				.findViewById(R.id.count_layout);
		count_layout.setDefShowLess(false);// 默认值是0 所以减少的按钮可以隐藏
		count_layout.setValues("0");// 默认值是0 所以减少的按钮可以隐藏
		// Storing the product on the counter is how onItemClick finds it, since that callback
		// receives only a position, a count and a view.
		count_layout.setTag(pvo);
		count_layout.setPositionCallback(position, this);

		// The booking bar receives this counter's link listener; every getView call adds one more.
		booking.addCallback(count_layout.getLinkListener());
		PicassoConfig.loadLook(image, URLConstant.IMAGE_URL + pvo.getPicUrl());
		// For example, a taste count of 5 gives the text 5人品尝.
		tast_number.setText(pvo.getTasteNum() + "人品尝");
		des_title.setText(pvo.getProduct().getTitle());
		des_price.setText(des_price.getResources().getString(
				R.string.price_,
				PriceHelper.toTrimmedYuanString(pvo.getProduct().getPrice())));
		// The whole row, not just the counter, sends the product to the caller's click listener.
		ViewUtils.setClick(convertView, pvo, listener);
		return convertView;
	}
	
	public void setFoodDetailBottom(FoodDetailBottom booking) {
		this.booking = booking;
	}

	@Override
	public void onItemClick(int positon, Integer integer, View v) {
		// Works only if v's tag is the ProductVo set in getView; any other tag makes the cast
		// throw.
		ProductVo pv = (ProductVo) v.getTag();
		booking.addProduct(pv, integer);	
		
	}
}
