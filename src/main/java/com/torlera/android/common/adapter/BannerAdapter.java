/*
 * Supplies banner pages to a scroll pager by reusing four pre-built ImageViews, each filled with
 * the banner's image through ImageLoader.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torlera.android.common.scrollview.ScrollPagerAdapter;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.tourist.model.entity.BannerVo;

import java.util.List;

public class BannerAdapter extends ScrollPagerAdapter<BannerVo> {

    private final int imageCount;
    private ImageView[] imageViews;

    public BannerAdapter(Context context, List<BannerVo> goods) {
        super(goods);
        imageCount=4;
        imageViews=new ImageView[imageCount];
        for (int i=0;i<imageCount;i++){
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews[i]=imageView;
        }

    }

    @Override
    public View createView(int i, int actualIndex, BannerVo data) {
        // Page i takes view i % 4. Pages 1 and 5 therefore share one view, and whichever loads
        // later overwrites the other's image.
        ImageView imageView = (imageViews[i % imageCount]);
        ImageLoader.display(imageView, data.getImg());
        return imageView;
    }

}
