package com.torlera.android.common.scrollview;

import android.view.View;

import java.util.List;

/**
 * The older form of ScrollPagerAdapter, whose pages are built by bindView from the actual index
 * and its item.
 */
public abstract class BaseAutoScrollViewAdapter<T> extends ScrollPagerAdapter<T> {

    public BaseAutoScrollViewAdapter(List<T> dataList) {
        super(dataList);
    }

    public abstract View bindView(int position, T data);

    @Override
    public View createView(int i, int actualIndex, T data) {
        return bindView(actualIndex, data);
    }
}
