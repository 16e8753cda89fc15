/*
 * Wraps a RecyclerView, inflated from a layout together with a footer progress bar and message,
 * and asks an OnLoadMoreListener for another page when scrolling settles on the last item.
 * onScrolled records the last visible position the layout manager reports, and
 * onScrollStateChanged compares it with the item count once the list goes idle. The loading flag
 * is set before the callback and cleared by finishLoadMore, which keeps one request in flight.
 * setCanLoadMore(false) reuses that flag to block requests, and loadMoreEnabled gates them
 * separately.
 */
package com.torlera.android.common.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.R;

/**
 * RecyclerView with a footer that shows progress while the next page loads. The owner calls
 * finishLoadMore when the page arrives, or setCanLoadMore(false) to stop further requests.
 */
public class LoadMoreRecyclerView extends RelativeLayout {
    private OnLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private RelativeLayout footerContainer;
    private TextView footerMessage;
    private ProgressBar footerProgress;
    private boolean loading = false;
    private boolean loadMoreEnabled = true;
    /**
     * Written only in onScrolled and read in onScrollStateChanged, so the idle check uses the
     * position from the most recent scroll.
     */
    private int lastVisiblePosition;
    private boolean footerHidden = false;
    /**
     * Holds one slot per span for staggered layouts. It is allocated on the first staggered scroll
     * and reused afterwards.
     */
    private int[] lastVisiblePositions;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollListener scrollListener;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Returns the largest per-span last position, so {7, 9, 8} gives 9. The array is sized to the
     * span count, so it is never empty here.
     */
    private int findMaxPosition(int[] lastVisiblePositions2) {
        int max = lastVisiblePositions2[0];
        for (int value : lastVisiblePositions2) {
            if (value > max) {
                max = value;
            }
        }

        return max;
    }

    private void init(AttributeSet attrs) {
        // Inflating with this view as the root attaches the layout's children directly, so the
        // findViewById calls below find them.
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_load_more_recycler, this);
        this.recyclerView = this.findViewById(R.id.recycler_view);
        this.footerContainer = this.findViewById(R.id.common_load_more_footer_container);
        this.footerMessage = this.findViewById(R.id.common_load_more_footer_msg);
        this.footerProgress = this.findViewById(R.id.common_load_more_footer_progress);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = LoadMoreRecyclerView.this.lastVisiblePosition;
                // For example, with 20 items a last visible position of 19 equals lastIndex and
                // can trigger a load, while 18 does not.
                int lastIndex = totalItemCount - 1;
                // A load starts only when scrolling is idle, items are shown, the last
                // visible item is the final one, and no load is running. Setting loading before
                // the callback blocks a second request while this one is pending.
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == lastIndex && LoadMoreRecyclerView.this.loadMoreListener != null && !LoadMoreRecyclerView.this.loading && LoadMoreRecyclerView.this.loadMoreEnabled) {
                    // The footer switches to the spinner and hides its message while the page
                    // loads.
                    LoadMoreRecyclerView.this.footerProgress.setVisibility(View.VISIBLE);
                    LoadMoreRecyclerView.this.footerMessage.setVisibility(GONE);
                    LoadMoreRecyclerView.this.loading = true;
                    LoadMoreRecyclerView.this.loadMoreListener.onLoadMore();
                }

            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LoadMoreRecyclerView.this.lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof GridLayoutManager) {
                    LoadMoreRecyclerView.this.lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    // The array is sized from the span count only when it is first needed.
                    if (LoadMoreRecyclerView.this.lastVisiblePositions == null) {
                        int[] positions = new int[gridLayoutManager.getSpanCount()];
                        LoadMoreRecyclerView.this.lastVisiblePositions = positions;
                    }

                    gridLayoutManager.findLastVisibleItemPositions(LoadMoreRecyclerView.this.lastVisiblePositions);
                    LoadMoreRecyclerView.this.lastVisiblePosition = LoadMoreRecyclerView.this.findMaxPosition(LoadMoreRecyclerView.this.lastVisiblePositions);
                }

            }
        });
    }

    /**
     * Only the spinner is hidden. The footer message keeps whatever visibility it had.
     */
    private void resetLoading() {
        this.loading = false;
        this.footerProgress.setVisibility(View.GONE);
    }

    public void finishLoadMore() {
        // Without an adapter nothing is reset, so loading stays true and no further page is
        // requested.
        if (this.recyclerView.getAdapter() != null) {
            this.resetLoading();
            this.recyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * Same as finishLoadMore.
     */
    public void notifyData() {
        finishLoadMore();
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        this.recyclerView.addOnScrollListener(listener);
    }

    /**
     * Same as addScrollListener. Listeners added here run alongside the internal load-more
     * listener.
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        addScrollListener(listener);
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public ScrollListener getScrollListener() {
        return this.scrollListener;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Blocks requests through the loading flag: false sets loading to true, so the idle check
     * fails. finishLoadMore clears loading, so call it before setCanLoadMore(false), not after, or
     * requests resume.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.loading = !canLoadMore;
        this.footerMessage.setVisibility(View.GONE);
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        this.recyclerView.setLayoutManager(manager);
    }

    /**
     * Separate gate that leaves the loading flag and footer untouched.
     */
    public void setLoadMoreEnable(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setOnLoadMoreListener(LoadMoreRecyclerView.OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public interface ScrollListener {
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
