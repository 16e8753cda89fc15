package com.torlera.android.common.widget;

import android.support.v7.widget.RecyclerView;

import com.torlera.android.common.callback.ValueCallback;

/**
 * The home list's name for PositionScrollListener: the same scrolling and reporting, under the
 * method names that the home fragment calls.
 */
public class RecyclerScrollHelper extends PositionScrollListener {

    public RecyclerScrollHelper(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener<Integer> listener) {
        setPositionListener(listener);
    }

    public void setOnScrollStateListener(ValueCallback<Integer> listener) {
        setScrollStateListener(listener);
    }

    public int getCurrentPosition() {
        return getFirstVisiblePosition();
    }

    /**
     * Jumps, without animation, so that the item is at the top.
     */
    public void updatePosition(int position) {
        scrollToItem(position);
    }

    /**
     * Smoothly brings a section's item to the top.
     */
    public void scrollToSection(Integer position) {
        smoothScrollTo(position);
    }

    public void smoothScrollToPosition(int position) {
        smoothScrollTo(position);
    }
}
