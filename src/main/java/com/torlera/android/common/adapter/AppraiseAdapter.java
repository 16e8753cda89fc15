/*
 * Shows a list of reviews. getView inflates each row once, caches its child views in an
 * AppraiseViewHolder stored as the row's tag, and on every call hands that holder to bindView.
 * bindView fills the name, time, rating, text, avatar and an image strip from the Appraise at that
 * position. Rows are reused, so bindView must set or reset every field it touches, the image group
 * included. The list given to the constructor is stored as given, and a null list counts as zero
 * rows.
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
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.view.DynamicGroup;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.entity.Appraise;
import com.torlera.android.tourist.model.entity.OrderCommentItem;

import java.util.ArrayList;
import java.util.List;

public class AppraiseAdapter extends BaseAdapter {
  /**
   * May be null, in which case getCount returns 0 and the list asks for no rows.
   */
  private ArrayList<Appraise> appraises;
  LayoutInflater inflater = null;
  private Context context;

  public AppraiseAdapter(Context context, ArrayList<Appraise> appraises) {
    this.context = context;
    this.appraises = appraises;
    inflater = LayoutInflater.from(context);
  }

  /**
   * Fills a row from the review at position; when the review has no order appraise the time,
   * rating and text are left empty.
   */
  private void bindView(int position, AppraiseViewHolder holder) {
    OrderCommentItem comment = getAppraise(position).getOrderAppraise();
    holder.name.setText(getAppraise(position).getNickname() == null ? "" :
        getAppraise(position).getNickname());
    holder.time.setText(comment == null ? "" :
        TimeUtils.formatTimestamp(comment.getCreateTime(), "yyyy.MM.dd HH:mm"));
    holder.rating.setRating(comment == null ? 0 : comment.getAverStore());
    holder.content.setText(comment == null || comment.getContent() == null ? "" :
        comment.getContent());
    // Avatar and thumbnail URLs are the shared image base URL with the item's relative path
    // appended.
    ImageLoader.load(holder.avatar, ApiUrls.imageBaseUrl + getAppraise(position).getUserpic());
    // A recycled row still holds the previous item's images.
    holder.imageGroup.removeAllViews();
    // A null file list leaves the group empty. Otherwise each file adds one new ImageView, so a
    // review with 5 files gets 5 children.
    List<String> images = getAppraise(position).getFiles();
    if (images != null) {
      for (String image : images) {
        ImageView imageView = createImageView(image);
        holder.imageGroup.addView(imageView);
      }
    }
  }

  /**
   * Builds one thumbnail cell for the image group. The placeholder background shows until the
   * thumbnail loads, and CENTER_CROP fills the cell while keeping the aspect ratio, cropping any
   * overflow.
   */
  public ImageView createImageView(String image) {
    ImageView imageView = new ImageView(context);
    imageView.setBackgroundResource(R.drawable.default_image_bg_small_);
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    ImageLoader.loadThumb(imageView, ApiUrls.imageBaseUrl + image);
    return imageView;
  }

  public Appraise getAppraise(int position) {
    // Indexes the list directly, so an out-of-range position throws IndexOutOfBoundsException.
    return appraises.get(position);
  }

  @Override
  public int getCount() {
    return appraises == null ? 0 : appraises.size();
  }

  @Override
  public Object getItem(int position) {
    return getAppraise(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids follow row order rather than the review itself.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup arg2) {
    AppraiseViewHolder viewHolder = null;
    // Only a fresh row pays for inflation and the findViewById lookups. Recycled rows reuse the
    // holder kept in their tag.
    if (convertView == null) {
      // Inflated with a null parent, so the layout root's layout params are not resolved against
      // the list.
      convertView = inflater.inflate(R.layout.item_order_comment, null);
      viewHolder = new AppraiseViewHolder();
      viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.id_recomment_face);
      viewHolder.name = (TextView) convertView.findViewById(R.id.name);
      viewHolder.time = (TextView) convertView.findViewById(R.id.time);
      viewHolder.rating = (RatingBar) convertView.findViewById(R.id.rb_attitude);
      viewHolder.time = (TextView) convertView.findViewById(R.id.time);
      viewHolder.content = (TextView) convertView.findViewById(R.id.content);
      viewHolder.imageGroup = (DynamicGroup) convertView.findViewById(R.id.dynamic_group_layout);
      // Group settings are applied once per inflated row because they stay on the view when it is
      // recycled.
      viewHolder.imageGroup.setLimitRowCount(3);
      viewHolder.imageGroup.setChildSpace((int) context.getResources().getDimension(R.dimen
          .dimen_10));
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (AppraiseViewHolder) convertView.getTag();
    }
    bindView(position, viewHolder);
    return convertView;
  }

  /**
   * Caches a row's child views so that binding does no view lookups.
   */
  private static class AppraiseViewHolder {
    private CircleImageView avatar;
    private TextView name;
    private RatingBar rating;
    private TextView time;
    private TextView content;
    private DynamicGroup imageGroup;
  }
}
