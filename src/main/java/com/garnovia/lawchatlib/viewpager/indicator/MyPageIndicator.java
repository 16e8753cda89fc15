/*
 * A tab strip that sits under a ViewPager: each child TextView is one tab, coloured by whether its
 * index matches the current page. Clicking a tab asks the pager to switch to that index. Pager
 * callbacks move a coloured bar along the bottom edge and refresh the colours. A registered
 * listener is told when a page is selected.
 */
package com.garnovia.lawchatlib.viewpager.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchatlib.LawChatResources;
import com.garnovia.lawchatlib.expression.SmileUtils;

public class MyPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager pager = null;

    private int textColor;

    private int textColorSelected;

    private int barColor;

    private int currentPage = 0;

    private boolean enabled = false;

    private int scrollOffset = 0;

    private int itemWidth = 0;

    private int barHeight = 3;

    private PageSelectedListener pageSelectedListener = null;

    private boolean drawBar = true;

    public MyPageIndicator(Context context, android.util.AttributeSet attributeSet) {
        super(context, attributeSet);
        barHeight = SmileUtils.dip2px(getContext(), barHeight);
        // barHeight was first turned from 3 dp into pixels, so that value becomes the default when
        // the barHeight attribute is absent.
        TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet,
                LawChatResources.StyleableRes.MyPageIndicator);
        try {
            textColor = styledAttributes.getColor(LawChatResources.StyleableRes.MyPageIndicator_textColor, 0xFF999999);
            textColorSelected = styledAttributes.getColor(LawChatResources.StyleableRes.MyPageIndicator_textColorS,
                    0xffffffff);
            barColor = styledAttributes
                    .getColor(LawChatResources.StyleableRes.MyPageIndicator_barColor, 0xFFFF3C00);
            barHeight = styledAttributes.getDimensionPixelSize(
                    LawChatResources.StyleableRes.MyPageIndicator_barHeight, barHeight);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            styledAttributes.recycle();
        }
    }

    /**
     * Every child is cast to TextView and tagged with its own index, which the click listener
     * reads back as the page to show.
     */
    public void refreshTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tView = (TextView) getChildAt(i);
            try {
                if (currentPage == i) {
                    tView.setTextColor(textColorSelected);
                } else {
                    tView.setTextColor(textColor);
                }
                tView.setTag(i);
                tView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer index = (Integer) v.getTag();
                        // Only switches pages once pager is set; it starts as null.
                        if (pager != null) {
                            pager.setCurrentItem(index);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Redraws so the bar is painted again with the current colours and offset.
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawBar) {
            // With 300 px of content width and 3 tabs, each tab and the bar are 100 px wide.
            // onPageScrolled reuses this width as computed at the last draw.
            itemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / getChildCount();
            Paint p = new Paint();
            p.setColor(barColor);
            // The bar sits in the bottom barHeight pixels, shifted right by scrollOffset from the
            // left padding.
            canvas.drawRect(new Rect(scrollOffset + getPaddingLeft(),
                    getHeight() - barHeight, scrollOffset + itemWidth + getPaddingLeft(),
                    getHeight()), p);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Running on every layout colours and wires tabs added since the last pass.
        refreshTabs();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Move the bar along with the pager's scroll position
        scrollOffset = (int) (itemWidth * position + itemWidth * positionOffset);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage must be set before refreshTabs so that the new tab gets the selected colour.
        currentPage = position;
        refreshTabs();
        if (pageSelectedListener != null) {
            pageSelectedListener.onSelected(position);
        }
    }

    public interface PageSelectedListener {
        public void onSelected(int index);
    }

}
