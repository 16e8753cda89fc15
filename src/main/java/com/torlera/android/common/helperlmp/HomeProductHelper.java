/*
 * Computes one item width, the screen width minus the recomment_measure_item dimension, once at
 * construction and passes it to every HomeViewHolder it makes; a 1080-pixel screen and a 60-pixel
 * dimension give 1020.
 */
package com.torlera.android.common.helperlmp;

import android.app.Activity;
import android.view.LayoutInflater;

import com.torlera.android.R;
import com.torlera.android.common.utils.MiscUtils;

/**
 * 首页产品模型
 */
public class HomeProductHelper {

    private int itemWidth;

    public HomeProductHelper(Activity mContext) {
        int width = MiscUtils.getScreenWidth(mContext); // 屏幕宽度
        int dimen = (int) mContext.getResources().getDimension(R.dimen.recomment_measure_item);
        itemWidth = width - dimen;
    }

    public HomeViewHolder makerHoseItem(LayoutInflater inflater) {
        return new HomeViewHolder(inflater, itemWidth);
    }

}
