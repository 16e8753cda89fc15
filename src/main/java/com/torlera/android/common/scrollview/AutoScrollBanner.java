package com.torlera.android.common.scrollview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Banner that pages through a ScrollPagerAdapter's items round and round, moving on by itself
 * every few seconds while auto-scroll is on, with a row of dots at the bottom for the items.
 */
public class AutoScrollBanner extends FrameLayout {

    private static final long SCROLL_INTERVAL = 3000;

    private final ViewPager viewPager;
    private final LinearLayout pointLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScrollPagerAdapter<?> adapter;
    private boolean autoScroll = false;
    private int pointCount = 0;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public AutoScrollBanner(Context context) {
        this(context, null);
    }

    public AutoScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointLayout = new LinearLayout(context);
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        pointParams.bottomMargin = dp(8);
        addView(pointLayout, pointParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
    }

    public void setAdapter(ScrollPagerAdapter<?> adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
    }

    public ScrollPagerAdapter<?> getAdapter() {
        return adapter;
    }

    /**
     * Builds one dot per item and starts on the first item, on a page far enough from page 0 that
     * the banner can be swiped back as well as on.
     */
    public void setViewList(int count) {
        pointCount = count;
        pointLayout.removeAllViews();
        int size = dp(6);
        for (int i = 0; i < count; i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = params.rightMargin = dp(3);
            pointLayout.addView(point, params);
        }
        if (adapter != null && count > 0 && adapter.getCount() > count) {
            // A multiple of count, so the start page shows item 0.
            int middle = adapter.getCount() / 2;
            viewPager.setCurrentItem(middle - middle % count, false);
        }
        selectPoint(viewPager.getCurrentItem());
    }

    public void setPointIsVisible(boolean visible) {
        pointLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * True moves on to the next page every three seconds; false stops that.
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        handler.removeCallbacks(scrollTask);
        if (autoScroll) {
            handler.postDelayed(scrollTask, SCROLL_INTERVAL);
        }
    }

    /**
     * Stops the timer for good, for the owner's onDestroy.
     */
    public void ondestroy() {
        autoScroll = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached banner must not keep its host alive through the timer.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            setAutoScroll(true);
        }
    }

    private void selectPoint(int page) {
        if (pointCount <= 0) {
            return;
        }
        int selected = page % pointCount;
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
            pointLayout.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
