/*
 * Manages a row-limited grid of locally picked or already uploaded images inside a DynamicGroup.
 * Three things stay aligned by index: the itemHolders list, the images list and the group's
 * leading child views, with the add button kept last. addAddButton must run before any addImage,
 * so that each new image is inserted ahead of it. Each close button carries its index as a tag. A
 * click on it is only reported to the callback, which can then call deleteImage, and deleteImage
 * renumbers the tags.
 */
package com.torlera.android.common.helperlmp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.torlera.android.R;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.DynamicGroup;
import com.torlera.android.tourist.model.cateEntity.UpImageVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传
 */

public class ImageUploadHelper implements View.OnClickListener {

    /**
     * Parallel to images: entry i holds the views for images.get(i), and those views are group
     * child i.
     */
    private ArrayList<ItemHolder> itemHolders;
    private DynamicGroup group;
    private final int rowLimit = 3;
    private ItemClickListener<UpImageVo> callback;
    private ArrayList<UpImageVo> images;

    public ImageUploadHelper(Activity activity, int columns) {
        group = (DynamicGroup) activity.findViewById(R.id.dynamic_group_layout);
        group.setLimitRowCount(rowLimit);
        int pad = (int) activity.getResources().getDimension(R.dimen.file_number_padding);

        // Each cell is the screen width minus the padding, split three ways. For example, 1080 px
        // of screen with 60 px of padding gives (1080-60)/3 = 340.
        int imageColumnWidth = (ViewUtils.getScreenWidth(group.getContext())-pad)/3;
        group.setItemSize(0, ViewUtils.scaleValue(imageColumnWidth,179, 136));
        itemHolders = new ArrayList<>();
        images = new ArrayList<>();
    }

    private void showImage(ItemHolder holder, String path, boolean isLocalFile) {
        if (isLocalFile) {
            ImageLoader.loadFile(holder.image, new File(path));
        } else {
            ImageLoader.loadUrl(holder.image, ApiUrls.IMAGE_BASE_URL + path);
        }
    }

    /**
     * Removes the same index from both lists and from the group. This relies on the image views
     * occupying group children 0 to n-1, ahead of the add button.
     */
    private void removeItem(int index) {
        itemHolders.remove(index);
        images.remove(index);

        group.removeViewAt(index);
    }

    /**
     * Removing an entry shifts later items down, so each close button is retagged with its current
     * position. With tags 0, 1, 2 and entry 0 deleted, the remaining buttons go from 1, 2 to 0, 1.
     */
    public void refreshClickTags() {
        ArrayList<ItemHolder> holders = this.itemHolders;
        for (int z=0;z<holders.size();z++) {
            holders.get(z).closeButton.setTag(z);
            holders.get(z).closeButton.setOnClickListener(this);
        }
    }

    public void deleteImage(int index) {
        removeItem(index);
        refreshClickTags();
    }

    public void addImage(LayoutInflater inflater, String path, boolean isLocalFile){
        ItemHolder holder = new ItemHolder();
        holder.view = inflater.inflate(R.layout.view_imageitem_vehicle_file, null);
        holder.image = (ImageView) holder.view.findViewById(R.id.img_imageitem);
        holder.closeButton = holder.view.findViewById(R.id.icon_close);
        holder.closeButton.setOnClickListener(this);

        UpImageVo vo = new UpImageVo(path, isLocalFile);
        images.add(vo);

        // The tag is the index this holder is about to take, because it is added to itemHolders
        // only further down.
        holder.closeButton.setTag(itemHolders.size());

        // insert before the trailing add button
        int addBtnIndex = group.getChildCount()-1;
        // If the group has no children yet, the index is -1, and ViewGroup.addView appends the
        // view instead.
        group.addView(holder.view,addBtnIndex);

        itemHolders.add(holder);

        showImage(holder,path,isLocalFile);
    }

    public void addAddButton(View.OnClickListener listener){
        LayoutInflater inflater = LayoutInflater.from(group.getContext());
        View view = inflater.inflate(R.layout.layout_up_file_view, null);
        view.setOnClickListener(listener);
        group.addView(view);
    }

    public void setCallback(ItemClickListener<UpImageVo> callback) {
        this.callback = callback;
    }

    public UpImageVo getImage(int index) {
        return images.get(index);
    }

    /**
     * Returns the live list this helper mutates, not a snapshot, so later adds and deletes show up
     * in it.
     */
    public List<UpImageVo> getImages() {
        return images;
    }

    @Override public void onClick(View v) {
        // The tag is the holder's index, set in addImage or refreshClickTags. It is looked up in
        // images so the callback receives both the position and its UpImageVo.
        final int tag = (int) v.getTag();
        if (callback != null) {
            callback.onItemClick(tag,getImage(tag),v);
        }
    }

    private static class ItemHolder {
        ImageView image;
        View view;
        View closeButton;
    }
}
