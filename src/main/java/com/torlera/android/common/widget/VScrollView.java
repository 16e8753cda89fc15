/*
 * Each setter stores its listener and clears the other field, so at most one listener is active.
 * onScrollChanged then passes the new offsets to whichever one is set, after the ScrollView has
 * applied them.
 */
package com.torlera.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each change of its scroll position, as (scrollX, scrollY), to the
 * listener set last.
 */
public class VScrollView extends ScrollView {

    private OnScrollListener onScrollListener;
    private ScrollListener scrollListener;

    public VScrollView(Context context) {
        super(context);
    }

    public VScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
        // Clearing the other field makes the last setter win; passing null leaves no listener at
        // all.
        this.scrollListener = null;
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        this.onScrollListener = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first so the view's own scroll handling is done before a listener hears the
        // position; oldl and oldt are not passed on.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.scrollTo(l, t);
        }
        if (scrollListener != null) {
            scrollListener.onScroll(l, t);
        }
    }

    public interface OnScrollListener {
        void scrollTo(int x, int y);
    }

    public interface ScrollListener {
        void onScroll(int x, int y);
    }
}
