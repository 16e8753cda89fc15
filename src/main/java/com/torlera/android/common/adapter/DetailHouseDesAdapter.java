/*
 * Builds one label and value row from a CateContent for a house description. The value is usually
 * the item's input text. When getViewState returns 1, the text is replaced by a green 查看 link and
 * only that text view becomes clickable, sending the item to the caller's listener.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.CateContent;

public class DetailHouseDesAdapter {
	private LayoutInflater layoutInflater;

	public DetailHouseDesAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public View getView(int position, CateContent object,
			final View.OnClickListener listener) {
		View convertView = layoutInflater.inflate(
				R.layout.item_detail_house_des, null, false);
		TextView des_lable = (TextView) convertView.findViewById(R.id.des_lable);
		TextView des_content = (TextView) convertView.findViewById(R.id.des_content);
		des_lable.setText(object.getField());
		des_content.setText(object.getInputText());
		// Any other view state keeps the input text and attaches no click handler.
		if (object.getViewState() == 1) {
			des_content.setText("查看");
			des_content.setTextColor(ContextCompat.getColor(
					layoutInflater.getContext(), R.color.green_color));
			ViewUtils.setClick(des_content, object, listener);
		}

		return convertView;
	}

}
