/*
 * Shows at most three vehicle file thumbnails in a DynamicGroup, with a hint view shown while
 * there are none. initViews sets the child spacing and size from dimension resources. setImages
 * adds one ImageView per file and loads it by URL; clear removes the images and shows the hint
 * again. setImages adds without removing anything, so calling clear before it keeps earlier
 * thumbnails from staying.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.VehicleFileImage;

import java.util.List;

public class ItemVehcileFileLayout extends RelativeLayout {

    private DynamicGroup imageGroup;
    private View hintView;

    public ItemVehcileFileLayout(Context context) {
        super(context);
        initViews();
    }

    public ItemVehcileFileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ItemVehcileFileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void addImage(String imgUrl) {
        ImageView imageView = new ImageView(getContext());
        // Center-crop fills the child's area and trims the overflow instead of letterboxing.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageGroup.addView(imageView);
        ImageLoader.loadImage(imageView, ApiUrls.imageBaseUrl + imgUrl);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_vehicle_file_layout, this, true);
        hintView = findViewById(R.id.file_hint);
        imageGroup = (DynamicGroup) findViewById(R.id.dynamic_group_layout);

        // getDimension returns pixels as a float, and the int cast truncates it.
        imageGroup.setChildSpace((int) getResources().getDimension(R.dimen.file_number_space));
        imageGroup.setChildSize((int) getResources().getDimension(R.dimen.file_number_size),
                (int) getResources().getDimension(R.dimen.file_number_size));
    }

    public void clear(){
        imageGroup.removeAllViews();
        ViewUtils.setVisibilityIfChanged(hintView, View.VISIBLE);
    }

    public void setImages(List<VehicleFileImage> images) {
        // The count is capped at three, so five images load only the first three; an empty list
        // adds nothing but still hides the hint.
        int number = images.size() > 3 ? 3 : images.size();
        for (int i = 0; i < number; i++) {
            addImage(images.get(i).getFileUrl());
        }
        ViewUtils.setVisibilityIfChanged(hintView, View.GONE);
    }
}
