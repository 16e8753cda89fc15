/*
 * Shows the images picked for a comment in a DynamicGroup that holds up to five per row. The add
 * button is the last child, and each picked image is inserted just before it. The view holders and
 * the image paths are kept in two lists in the same order as those children, and each image view's
 * tag is its index. Tapping an image removes it from all three places and renumbers the tags. Call
 * initAddImageButton before addImageItem so the button stays last.
 */
package com.torlera.android.common.helperlmp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.torlera.android.R;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.view.DynamicGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论添加图片辅助工具
 */

public class CommentImageHelper implements View.OnClickListener {

	private final int IMAGE_NUMBER_ROW = 5;
	private DynamicGroup dynamic_layout;
	
	/**评论添加的图片*/
	private ArrayList<ViewHolder> listImageView;

	private ArrayList<String> listImage;
	
	// 图片view的init
	private static class ViewHolder {
		View vew;
		ImageView imageView;
		View icon_close;
	}

	/**
	 * The group is looked up by a fixed id in the activity's layout.
	 */
	public CommentImageHelper(Activity context, int viewId) {
		dynamic_layout = (DynamicGroup) context.findViewById(R.id.dynamic_group_layout);
		dynamic_layout.setLimitRowCount(IMAGE_NUMBER_ROW); // 每行图片显示数量
		dynamic_layout.setChildSpace((int)context.getResources().getDimension(R.dimen.dimen_10));

		listImageView = new ArrayList<ViewHolder>();
		listImage = new ArrayList<String>();
	}
	
	/** 添加 添加按钮 */
	public void initAddImageButton(View.OnClickListener onClickListener) {
		ImageView image= new ImageView(dynamic_layout.getContext());
		image.setImageResource(R.drawable.icon_comment_image_bg);
		image.setOnClickListener(onClickListener);
		dynamic_layout.addView(image);
	}

	/** 添加图片 */
	public void addImageItem(LayoutInflater inflater, String imagepath) {
		ViewHolder holder = new ViewHolder();
		holder.vew = inflater.inflate(R.layout.activity_imageitem, null);
		holder.vew.findViewById(R.id.imagedescription).setVisibility(View.GONE);
		holder.imageView = (ImageView) holder.vew
				.findViewById(R.id.img_imageitem);
		holder.icon_close = holder.vew.findViewById(R.id.icon_close);
		listImage.add(imagepath);
		// The tag is the index this holder will get when it is added to listImageView below; with
		// two images already present, it is 2.
		holder.imageView.setTag(listImageView.size());
		holder.imageView.setOnClickListener(this);
		int childCount = dynamic_layout.getChildCount();
		// Index childCount - 1 puts the image just before the add button; with the button and two
		// images already there, the new image goes to index 2.
		dynamic_layout.addView(holder.vew, childCount - 1);
		listImageView.add(holder);
		setValues(holder, imagepath);
	}

	private void setValues(ViewHolder holder, String imagepath) {
		PicassoConfig.loadMiddl(holder.imageView, new File(imagepath));
	}

	/**移除某项图片*/
	public void removeImage(int position) {
		listImageView.remove(position);
		listImage.remove(position);
		// The child index equals the list index because the images sit before the button, which
		// stays last.
		dynamic_layout.removeViewAt(position);
	}

	/** 更新视图 */
	public void notifyDataSetChanged() {
		ArrayList<ViewHolder> list = listImageView;
		for (int i = 0; i < list.size(); i++) {
			list.get(i).imageView.setTag(i);
			list.get(i).imageView.setOnClickListener(this);
		}
	}

	/**获取选择的图片地址*/
	public List<String> getSelectImages(){
		// The internal list itself is returned, so the caller sees later additions and removals.
		return listImage;
	}
	
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		removeImage(position);
		notifyDataSetChanged();
	}


}
