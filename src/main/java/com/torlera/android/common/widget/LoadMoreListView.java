package com.torlera.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView that asks its listener for the next page once its last row comes into view, showing a
 * progress footer while that page loads. The owner ends a load with onLoadMoreComplete (or one of
 * its other names) and stops further requests with setCanLoadMore(false).
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private OnLoadMoreListener loadMoreListener;
    private LinearLayout footerView;
    private LinearLayout footerContent;
    private boolean canLoadMore = true;
    private boolean loading = false;

    public LoadMoreListView(Context context) {
        super(context);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        footerContent = new LinearLayout(getContext());
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        footerContent.addView(progressBar);
        TextView messageView = new TextView(getContext());
        messageView.setText("加载中...");
        messageView.setPadding(padding, 0, 0, 0);
        footerContent.addView(messageView);
        // The footer row stays in the list and only its content is shown while a page loads, since
        // a list row that is itself GONE still keeps its height. The row is not selectable, so
        // item clicks never report it.
        footerView = new LinearLayout(getContext());
        footerView.addView(footerContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footerView, null, false);
        footerContent.setVisibility(View.GONE);
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * False stops any further request until true is set again, e.g. once all pages are loaded.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        if (!canLoadMore) {
            footerContent.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the running load: the footer hides and the next arrival at the end asks again.
     */
    public void onLoadMoreComplete() {
        loading = false;
        footerContent.setVisibility(View.GONE);
    }

    public void loadMoreComplete() {
        onLoadMoreComplete();
    }

    public void onLoadComplete() {
        onLoadMoreComplete();
    }

    public void loadComplete() {
        onLoadMoreComplete();
    }

    /**
     * Clears the loading state after a refresh, the same as onLoadMoreComplete.
     */
    public void clear() {
        onLoadMoreComplete();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rows without the header and footer rows; an empty list never asks for more.
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (dataCount <= 0 || visibleItemCount == 0) {
            return;
        }
        // The footer is the last position, so the last data row is visible when the visible
        // range reaches totalItemCount - 1, e.g. rows 10..19 of 20 data rows plus the footer.
        boolean atEnd = firstVisibleItem + visibleItemCount >= totalItemCount - getFooterViewsCount();
        if (atEnd && canLoadMore && !loading && loadMoreListener != null) {
            // Set before the callback, so a second scroll event while the page is pending does not
            // request it again.
            loading = true;
            footerContent.setVisibility(View.VISIBLE);
            loadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
