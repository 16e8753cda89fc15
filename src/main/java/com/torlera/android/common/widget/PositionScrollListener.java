/*
 * Scroll listener for a RecyclerView with a LinearLayoutManager. It reports the first visible
 * position with its top offset, and it scrolls so that a chosen item sits at the top. The layout
 * manager is read in the constructor, so it must be set on the RecyclerView first. Targets already
 * on screen are moved by their child's top offset. Targets below the visible range are brought in
 * with smoothScrollToPosition, and needsAdjust then has onScrollStateChanged pull them to the top
 * once scrolling goes idle.
 */
package com.torlera.android.common.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torlera.android.common.callback.ValueCallback;

public class PositionScrollListener extends RecyclerView.OnScrollListener {
    private int firstVisiblePosition;
    private LinearLayoutManager layoutManager;
    /**
     * Set when a smooth scroll may stop with the target somewhere other than the top, and cleared
     * once the idle adjustment runs.
     */
    private boolean needsAdjust = false;
    private OnPositionChangedListener<Integer> positionListener;
    private RecyclerView recyclerView;
    private ValueCallback<Integer> scrollStateListener;
    /**
     * Position the idle adjustment aligns. It is set by smoothScrollTo.
     */
    private int targetPosition = 0;

    public PositionScrollListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
    }

    public int getFirstVisiblePosition() {
        return this.firstVisiblePosition;
    }

    public void smoothScrollTo(int toPosition) {
        this.targetPosition = toPosition;
        // Stopping first keeps a running fling from fighting the new scroll.
        this.recyclerView.stopScroll();
        this.smoothScrollToItem(toPosition);
    }

    public void smoothScrollToItem(int position) {
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = this.layoutManager.findLastVisibleItemPosition();
        View targetView;

        // A target at or above the first visible row scrolls in from the top, so it needs no later
        // adjustment.
        if (position <= firstVisibleItem) {
            this.recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastVisibleItem) {
            // The child index is the offset from the first visible row. For example, with first
            // visible 10 and target 13 it uses child 3, and scrolling by that child's top brings
            // it to the top edge.
            targetView = this.recyclerView.getChildAt(position - firstVisibleItem);
            this.recyclerView.smoothScrollBy(0, targetView.getTop());
        } else {
            this.recyclerView.smoothScrollToPosition(position);
            this.needsAdjust = true;
        }
    }

    public void scrollToItem(int position) {
        int firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = this.layoutManager.findLastVisibleItemPosition();
        View targetView;
        if (position <= firstVisibleItem) {
            this.recyclerView.scrollToPosition(position);
        } else if (position <= lastVisibleItem) {
            targetView = this.recyclerView.getChildAt(position - firstVisibleItem);
            this.recyclerView.scrollBy(0, targetView.getTop());
        } else {
            // With an offset of 0 the target lands at the top right away, so no idle adjustment is
            // needed.
            this.layoutManager.scrollToPositionWithOffset(position, 0);
            this.needsAdjust = false;
        }
    }

    public void setPositionListener(OnPositionChangedListener<Integer> positionListener) {
        this.positionListener = positionListener;
    }

    public void setScrollStateListener(ValueCallback<Integer> listener) {
        this.scrollStateListener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (this.scrollStateListener != null) {
            this.scrollStateListener.accept(newState);
        }

        // Once the list is idle, the target is pulled to the top if it is among the laid-out
        // children.
        if (this.needsAdjust && newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.needsAdjust = false;
            // For example, with target 25 and first visible 22, n is 3. The adjustment runs only
            // if child 3 is laid out.
            int n = this.targetPosition - this.layoutManager.findFirstVisibleItemPosition();
            if (n >= 0 && n < recyclerView.getChildCount()) {
                recyclerView.smoothScrollBy(0, recyclerView.getChildAt(n).getTop());
            }
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // This cast assumes a LinearLayoutManager, the same one the constructor casts.
        this.firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(this.firstVisiblePosition);
        // Returns early when no view holds that position, as in an empty list where the first
        // visible position is -1, so no listener call is made.
        if (firstView == null) {
            return;
        }
        int targetTop = firstView.getTop();
        if (this.positionListener != null) {
            this.positionListener.onPositionChanged(this.firstVisiblePosition, targetTop);
        }
    }

    public interface OnPositionChangedListener<T> {
        void onPositionChanged(T firstItem, int firstItemTop);
    }
}
