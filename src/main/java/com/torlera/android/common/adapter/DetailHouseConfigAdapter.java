/*
 * Builds one facility row from a CateType, showing its icon resource beside its option text. Each
 * getView call inflates a new item_detail_house_config view with no recycling, and the position
 * argument is not read.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.tourist.model.cateEntity.CateType;

public class DetailHouseConfigAdapter {
	private LayoutInflater layoutInflater;

	public DetailHouseConfigAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public View getView(int position, CateType object) {
		View convertView = layoutInflater.inflate(
				R.layout.item_detail_house_config, null, false);
		ImageView des_lable = (ImageView) convertView
				.findViewById(R.id.des_lable);
		TextView des_content = (TextView) convertView.findViewById(R.id.des_content);
		// getIconResId must return a drawable resource id, because setImageResource expects one.
		des_lable.setImageResource(object.getIconResId());
		des_content.setText(object.getOption());
		return convertView;
	}

}
