/*
 * Builds standalone news rows from ConsultVor items and opens the news detail screen when a row is
 * tapped. getView inflates a fresh item_touristinfo_house view on every call and fills in the
 * title, publish time and cover image. It then passes the row, the item and this adapter to
 * ViewUtils.setClick. onClick reads the item back from the tapped view's tag.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.NewsDetailActivity;
import com.torlera.android.tourist.model.entity.ConsultVor;

public class ConsultVorAdapter implements View.OnClickListener {
	private LayoutInflater inflater = null;

	public ConsultVorAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public View getView(int position, ConsultVor item) {
		View view = inflater.inflate(R.layout.item_touristinfo_house, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		ImageView item_image = (ImageView) view.findViewById(R.id.item_image);

		// A null title or publish time is shown as empty text.
		title.setText(item.getTravelNewsTitle() == null ? "" : item.getTravelNewsTitle());
		tv_time.setText(item.getPublishTime() == null ? "" :item.getPublishTime());
		PicassoConfig.loadSmallList(item_image, URLConstant.IMAGE_URL + item.getCoverPlanUrl());
		ViewUtils.setClick(view, item, this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(),NewsDetailActivity.class);
		// The tag must hold a ConsultVor, or this cast throws ClassCastException; it travels to
		// NewsDetailActivity as an extra under the key ConsultVor.
		intent.putExtra("ConsultVor", (ConsultVor) v.getTag());
		v.getContext().startActivity(intent);
	}

}
