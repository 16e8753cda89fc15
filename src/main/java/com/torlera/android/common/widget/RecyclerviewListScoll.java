package com.torlera.android.common.widget;

import android.support.v7.widget.RecyclerView;

import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.interactor.DataCallbackListener;

/**
 * The older name for PositionScrollListener, with its own method and listener names: the same
 * scrolling, reporting the first visible item and its top through CallbackListener and the scroll
 * state through DataCallbackListener.
 */
public class RecyclerviewListScoll extends PositionScrollListener {

    public RecyclerviewListScoll(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public void setScrollListener(final CallbackListener<Integer> listener) {
        setPositionListener(new OnPositionChangedListener<Integer>() {
            @Override
            public void onPositionChanged(Integer firstItem, int firstItemTop) {
                listener.callback(firstItem, firstItemTop);
            }
        });
    }

    public void setScrollStateListener(final DataCallbackListener<Integer> listener) {
        setScrollStateListener(new ValueCallback<Integer>() {
            @Override
            public void accept(Integer value) {
                listener.callback(value);
            }
        });
    }

    public int getFirstVisibleItemPosition() {
        return getFirstVisiblePosition();
    }

    /**
     * Jumps, without animation, so that the item is at the top.
     */
    public void moveToPosition(int position) {
        scrollToItem(position);
    }

    public void smoothMoveToPosition(Integer position) {
        smoothScrollTo(position);
    }

    public void smoothMoveRecyclerView(int position) {
        smoothScrollTo(position);
    }

    public interface CallbackListener<T> {
        void callback(T firstItem, int firstItemTop);
    }
}
