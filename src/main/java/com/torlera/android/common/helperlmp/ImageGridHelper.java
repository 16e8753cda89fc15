/*
 * Manages a grid of picked images inside a DynamicGroup that ends with an add button. Three
 * sequences stay index-aligned: imageItems, imagePaths and the group's children before the add
 * button. addImage appends to all three; clicking an image removes the same index from all three,
 * then renumbers the click tags. addAddButton must run before the first addImage, because images
 * are inserted just ahead of the last child.
 */
package com.torlera.android.common.helperlmp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.torlera.android.R;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.view.DynamicGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridHelper implements View.OnClickListener {

    private DynamicGroup imageGroup;
    private ArrayList<ImageItemHolder> imageItems;
    private ArrayList<String> imagePaths;


    private final int maxImages = 5;

    public ImageGridHelper(Activity activity, int maxImages) {
        imageGroup = (DynamicGroup)activity.findViewById(R.id.dynamic_group_layout);
        imageGroup.setLimitRowCount(this.maxImages);
        imageGroup.setChildSpace((int)activity.getResources().getDimension(R.dimen.dimen_10));
        imageItems = new ArrayList<>();
        imagePaths = new ArrayList<>();
    }

    private void loadImage(ImageItemHolder holder, String path) {
        ImageLoader.load(holder.imageView, new File(path));
    }
    /**
     * Tags go stale after a removal: with images tagged 0, 1, 2, removing 1 leaves 0, 2 until this
     * renumbers them to 0, 1.
     */
    public void refreshClickTags() {
        ArrayList<ImageItemHolder> items = imageItems;
        for (int i=0; i<items.size(); ++i) {
            items.get(i).imageView.setTag(i);
            items.get(i).imageView.setOnClickListener(this);
        }
    }
    public void removeImage(int index) {
        imageItems.remove(index);
        imagePaths.remove(index);
        imageGroup.removeViewAt(index);
    }
    public void addImage(LayoutInflater inflater, String path) {
        ImageItemHolder holder = new ImageItemHolder();
        holder.itemView = inflater.inflate(R.layout.activity_imageitem, null);
        holder.itemView.findViewById(R.id.imagedescription).setVisibility(View.GONE);
        holder.imageView = (ImageView)holder.itemView.findViewById(R.id.img_imageitem);
        holder.closeButton = holder.itemView.findViewById(R.id.icon_close);

        imagePaths.add(path);
        // The tag is the index this image will have in imageItems, read back by onClick.
        holder.imageView.setTag(imageItems.size());
        holder.imageView.setOnClickListener(this);

        int index = imageGroup.getChildCount();
        // Inserting at childCount - 1 keeps the add button last; with only the button present
        // (count 1) the first image goes to index 0.
        imageGroup.addView(holder.itemView, index - 1);
        imageItems.add(holder);

        loadImage(holder, path);
    }
    public void addAddButton(View.OnClickListener listener) {
        ImageView addButton = new ImageView(imageGroup.getContext());
        addButton.setImageResource(R.drawable.icon_comment_image_bg);
        addButton.setOnClickListener(listener);

        imageGroup.addView(addButton);
    }


    @Override
    public void onClick(View view) {
        removeImage((int) view.getTag());
        refreshClickTags();
    }

    private static class ImageItemHolder {
        ImageView imageView;
        View closeButton;
        View itemView;
    }


    public List<String> getImagePaths() {
        return imagePaths;
    }
}
