/*
 * Feeds a ListView with one row per Appraise, showing the reviewer's name, avatar, review time,
 * store rating, text and a group of attached images. getView inflates item_order_comment only when
 * the list offers no recycled row, and caches the child views in a ViewHolder kept as the row's
 * tag. getViewDeal then fills that holder from the item at the position. Each attachment becomes a
 * new ImageView built by initAddImage. Rows whose Appraise has no order appraisal are blanked
 * rather than left showing the old data.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.TimeFormat;
import com.torlera.android.common.view.DynamicGroup;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.entity.Appraise;
import com.torlera.android.tourist.model.entity.OrderCommentItem;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Backing list, held by reference from the caller; it may be null, which getCount reports as
	 * zero rows.
	 */
	private ArrayList<Appraise> orderoverList;
	LayoutInflater inflater = null;
	
	public CommentListAdapter(Context context, ArrayList<Appraise> orderoverList) {

		this.context = context;
		this.orderoverList = orderoverList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks getView and getItem for no position at
		// all.
		return orderoverList == null ? 0 : orderoverList.size();
	}

	@Override
	public Appraise getItem(int position) {
		return orderoverList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id belongs to a slot and not to a particular
		// Appraise.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder;
		if (convertView == null) {

	        convertView = inflater.inflate(R.layout.item_order_comment, null);
	        mHolder = new ViewHolder();
			mHolder.id_recomment_face = (CircleImageView) convertView.findViewById(R.id.id_recomment_face);
			mHolder.name = (TextView) convertView.findViewById(R.id.name);
			mHolder.time = (TextView) convertView.findViewById(R.id.time);
			mHolder.rb_attitude = (RatingBar) convertView
					.findViewById(R.id.rb_attitude);

			mHolder.time = (TextView) convertView.findViewById(R.id.time);
			mHolder.content = (TextView) convertView.findViewById(R.id.content);
			
			mHolder.dynamic_layout = (DynamicGroup) convertView.findViewById(R.id.dynamic_group_layout);
			// These settings don't depend on the item, so they run once per inflated row instead
			// of on every bind; getDimension returns pixels as a float, truncated to int here.
			mHolder.dynamic_layout.setLimitRowCount(3);
			mHolder.dynamic_layout.setChildSpace((int) context.getResources().getDimension(R.dimen.dimen_10));
			
			// The tag is what lets the else branch reuse the cached views without repeating the
			// findViewById lookups.
			convertView.setTag(mHolder);
		} else {

			mHolder = (ViewHolder) convertView.getTag();
		}

		getViewDeal(position, mHolder);

		return convertView;
	}

	private void getViewDeal(int position, ViewHolder mHolder) {
		// recycled rows still hold the previous item's images
		mHolder.dynamic_layout.removeAllViews();
		// Rows without an order appraisal are shown empty, with no images.
		OrderCommentItem orderComment = getItem(position).getOrderAppraise();
		if (orderComment != null) {

			// A null nickname is shown as empty text, so a recycled row never keeps the previous
			// reviewer's name.
			mHolder.name.setText(getItem(position).getNickname() == null ? ""
					: getItem(position).getNickname());
			mHolder.time.setText(TimeFormat.format(orderComment.getCreateTime(),"yyyy.MM.dd HH:mm"));
			mHolder.rb_attitude.setRating(orderComment.getAverStore());

			mHolder.content.setText(orderComment.getContent() == null ? ""
					: orderComment.getContent());

			// The avatar URL is IMAGE_URL followed by the user's stored picture path; initAddImage
			// builds attachment URLs with the same prefix.
			PicassoConfig.loadUserHead(mHolder.id_recomment_face,URLConstant.IMAGE_URL+getItem(position).getUserpic() );
			// Attachments come from the Appraise itself, not from the order appraisal; a null list
			// adds no images.
			List<String> images = getItem(position).getFiles();
			if (images != null) {
				for (String img : images) {
					mHolder.dynamic_layout.addView(initAddImage(img));
				}
			}
		} else {
			mHolder.name.setText("");
			mHolder.time.setText("");
			mHolder.rb_attitude.setRating(0);
			mHolder.content.setText("");
			// Clearing the drawable stops a recycled row from showing the previous reviewer's
			// avatar.
			mHolder.id_recomment_face.setImageDrawable(null);
		}

	}
	/**
	 * Builds one attachment thumbnail: the placeholder background shows until the loader fills the
	 * view, and CENTER_CROP fills the cell without distorting the picture.
	 */
	public ImageView initAddImage(String imagepath){
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(R.drawable.default_image_bg_small_);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		PicassoConfig.loadMiddl(imageView, URLConstant.IMAGE_URL + imagepath);
		return imageView;
	}

	/**
	 * Cached child views of one row, created once per inflated row and found again through the
	 * row's tag.
	 */
	private static class ViewHolder {
		CircleImageView id_recomment_face;
		TextView name;
		TextView time;
		RatingBar rb_attitude;
		TextView content;
		DynamicGroup dynamic_layout;
	}

}
