/*
 * Keeps a row-limited grid of image thumbnails, each with a close icon, in front of an add button
 * inside a DynamicGroup. Two parallel lists, one of view holders and one of UpImageVo entries,
 * stay in the same order as the group's first children, and each close icon's tag holds its index.
 * Tapping a close icon only reports the index and item to the registered listener. The listener is
 * expected to call removeList, which removes the entry from all three places and renumbers the
 * tags. initAddImageButton should run before any addImageItem, because images are inserted in
 * front of the last child.
 */
package com.torlera.android.common.helperlmp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.interactor.SelectItemLestener;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.DynamicGroup;
import com.torlera.android.tourist.model.cateEntity.UpImageVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VehicleFileImageHelper implements View.OnClickListener {
    /**
     * Thumbnails per row, used both as the group's row limit and as the divisor for item width.
     */
    private final int IMAGE_NUMBER_ROW = 3;
    private DynamicGroup dynamic_layout;
    private ArrayList<ViewHolder> listImageView;
    private ArrayList<UpImageVo> listImage;
    private SelectItemLestener<UpImageVo> delLestener;

    private static class ViewHolder {
        ImageView imageView;
        View icon_close;
        View vew;
    }

    public VehicleFileImageHelper(Activity view, int numberId) {
        dynamic_layout = (DynamicGroup) view.findViewById(R.id.dynamic_group_layout);
        dynamic_layout.setLimitRowCount(IMAGE_NUMBER_ROW);
        int padding = (int) view.getResources().getDimension(R.dimen.file_number_padding);
        // Item width is the screen width minus the padding dimension, split three ways: a 1080 px
        // screen with 60 px padding gives 340 px per item.
        int width = ViewUtils.getScreenWidth(dynamic_layout.getContext()) - padding;
        width = width / IMAGE_NUMBER_ROW;
        dynamic_layout.setChildViewSize(0, ViewUtils.getWHScale(width, 179, 136));
        listImageView = new ArrayList<>();
        listImage = new ArrayList<>();

    }

    /**
     * 初始化添加按钮
     */
    public void initAddImageButton(View.OnClickListener l) {
        View v = LayoutInflater.from(dynamic_layout.getContext()).inflate(R.layout.layout_up_file_view,
                null);
        v.setOnClickListener(l);
        dynamic_layout.addView(v);
    }

    public void addImageItem(LayoutInflater li, String imagePath, boolean isNetiveImage) {
        ViewHolder holder = new ViewHolder();
        holder.vew = li.inflate(R.layout.view_imageitem_vehicle_file, null);
        holder.imageView = (ImageView) holder.vew.findViewById(R.id.img_imageitem);
        holder.icon_close = holder.vew.findViewById(R.id.icon_close);
        holder.icon_close.setOnClickListener(this);
        UpImageVo uiv = new UpImageVo(imagePath, isNetiveImage);
        listImage.add(uiv);
        // The tag equals the size of listImageView before the add, which is the index the new
        // holder gets.
        holder.icon_close.setTag(listImageView.size());
        int c = dynamic_layout.getChildCount();
        // Inserting at childCount - 1 places the image just before the add button, so the images
        // remain the first children, in list order.
        dynamic_layout.addView(holder.vew, c - 1);
        listImageView.add(holder);
        setValues(holder, imagePath, isNetiveImage);
    }

    private void setValues(ViewHolder holder, String imagepath, boolean isNetiveImage) {
        if (isNetiveImage) {
            PicassoConfig.loadMiddl(holder.imageView, new File(imagepath));
        } else {
            // Network images are addressed by the image host prefix plus the stored path; local
            // ones are loaded from a File.
            PicassoConfig.loadMiddl(holder.imageView, URLConstant.IMAGE_URL + imagepath);
        }
    }

    private void removeImage(int position) {
        listImageView.remove(position);
        listImage.remove(position);
        // Removing the child at the same position in the group relies on the add button staying
        // last.
        dynamic_layout.removeViewAt(position);
    }

    public void notifyDataSetChanged() {
        ArrayList<ViewHolder> list = listImageView;
        for (int i = 0, l = list.size(); i < l; i++) {
            // After a removal the later holders shift down, so their tags are rewritten: removing
            // index 1 of 3 turns the old tag 2 into 1.
            list.get(i).icon_close.setTag(i);
            list.get(i).icon_close.setOnClickListener(this);
        }
    }

    public List<UpImageVo> getSelectImages() {
        // Returns the live internal list, so changes the caller makes affect getItem and removal.
        return listImage;
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer set in addImageItem or notifyDataSetChanged; nothing is removed
        // here.
        int posi = (int) view.getTag();
        if (null != delLestener) {
            delLestener.onItemClick(posi, getItem(posi), view);
        }
    }

    public void removeList(int position) {
        removeImage(position);
        notifyDataSetChanged();
    }

    public UpImageVo getItem(int position) {
        return listImage.get(position);
    }

    public void setDelLestener(SelectItemLestener<UpImageVo> delLestener) {
        this.delLestener = delLestener;
    }
}
