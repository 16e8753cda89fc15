/*
 * Builds a label and value row for one vehicle setting, appending a full-width colon to the label,
 * so the label Seats with the value 5 shows Seats： and 5. Each call inflates a new
 * item_detail_vehicle_config view.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class DetailVehicleConfigAdapter implements View.OnClickListener {
	private LayoutInflater layoutInflater;

	public DetailVehicleConfigAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public View getView(String typeLable, final String  type) {
		View convertView = layoutInflater.inflate(
				R.layout.item_detail_vehicle_config, null, false);
		TextView des_title = (TextView) convertView.findViewById(R.id.des_title);
		TextView des_content = (TextView) convertView.findViewById(R.id.des_content);
		des_title.setText(typeLable+"：");
		des_content.setText(type);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag();
	}

}
