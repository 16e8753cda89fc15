package com.torlera.android.common.scrollview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter for AutoScrollBanner that pages round and round: with more than one item it has
 * a practically endless number of pages, page i showing item i % size (its actual index).
 */
public abstract class ScrollPagerAdapter<T> extends PagerAdapter {

    private final List<T> dataList;

    public ScrollPagerAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    /**
     * The page view for page i, showing data, the item at actualIndex.
     */
    public abstract View createView(int i, int actualIndex, T data);

    /**
     * The item at the actual index, from 0 to size - 1.
     */
    public T getItem(int actualIndex) {
        return dataList.get(actualIndex);
    }

    /**
     * The number of items, as against pages.
     */
    int getDataCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getCount() {
        int size = getDataCount();
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int actualIndex = position % getDataCount();
        View view = createView(position, actualIndex, dataList.get(actualIndex));
        // An adapter may hand out the same view again for a later page; it leaves its old place
        // first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
