/*
 * Wrapping row layout whose onMeasure and onLayout walk the visible children with the same
 * row-breaking rule, so the rows placed match the height that was measured. onMeasure measures
 * each child twice, first to fix its width and then, at that width, its height, and sums row
 * heights plus gaps. onLayout only reads the measured sizes. The four fields are shared state, and
 * every setter requests a new layout.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in rows, wrapping to a new row when the next child does not
 * fit or when a row holds setLimitRowCount children. Children are childSpace apart both ways.
 * Every child gets the size from setChildSize: a width of 0 shares the row equally among
 * limitRowCount children, a height of 0 makes the child as high as it is wide, and
 * WRAP_CONTENT / MATCH_PARENT / px values work as in any layout. The default is 0 x 0, square
 * cells, e.g. for image grids.
 */
public class DynamicGroup extends ViewGroup {

    private int limitRowCount = 0;
    private int childSpace = 0;
    private int childWidth = 0;
    private int childHeight = 0;

    public DynamicGroup(Context context) {
        super(context);
    }

    public DynamicGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * At most this many children per row; 0 puts as many as fit.
     */
    public void setLimitRowCount(int limitRowCount) {
        this.limitRowCount = limitRowCount;
        requestLayout();
    }

    public void setChildSpace(int childSpace) {
        this.childSpace = childSpace;
        requestLayout();
    }

    public void setChildSize(int width, int height) {
        this.childWidth = width;
        this.childHeight = height;
        requestLayout();
    }

    /**
     * Same as setChildSize.
     */
    public void setChildViewSize(int width, int height) {
        setChildSize(width, height);
    }

    public void setItemSize(int width, int height) {
        setChildSize(width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // An UNSPECIFIED width, as inside a horizontal scroller, carries no usable size, so the
        // screen width minus padding stands in as the row width.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            available = getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight();
        }

        // A shared width, e.g. 3 per row in 320 px with 10 px space: (320 - 2 * 10) / 3 = 100.
        int sharedWidth = limitRowCount > 0
                ? Math.max(0, (available - childSpace * (limitRowCount - 1)) / limitRowCount)
                : available;

        int x = 0;
        int rowHeight = 0;
        int inRow = 0;
        int totalHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int widthSpec;
            // With limitRowCount 0, sharedWidth equals available, so a width of 0 makes each child
            // a full row wide.
            if (childWidth == 0) {
                widthSpec = MeasureSpec.makeMeasureSpec(sharedWidth, MeasureSpec.EXACTLY);
            } else if (childWidth == LayoutParams.MATCH_PARENT) {
                widthSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
            } else if (childWidth == LayoutParams.WRAP_CONTENT) {
                widthSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
            } else {
                widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            }
            // The first pass fixes only the width and leaves the height free, so the square case
            // below can read the resulting width.
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int heightSpec;
            if (childHeight == 0) {
                // A height of 0 copies the measured width to make a square, and any negative
                // height measures the child UNSPECIFIED, at its own content height.
                heightSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY);
            } else if (childHeight > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            // The second measure pins the width from the first pass EXACTLY, so fixing the height
            // cannot change the child's width.
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY), heightSpec);

            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A new row starts when the cap is reached or the child plus one gap would overflow;
            // for example, with 320 px, a 10 px gap and 100 px children, x runs 100, 210, 320, and
            // the fourth child would need 430 and wraps. inRow > 0 keeps a child wider than the
            // row on its own row.
            boolean rowFull = limitRowCount > 0 && inRow >= limitRowCount;
            boolean noRoom = inRow > 0 && x + childSpace + w > available;
            if (rowFull || noRoom) {
                // The finished row's tallest height plus one vertical gap is added, and the last
                // row is added after the loop with no gap.
                totalHeight += rowHeight + childSpace;
                x = 0;
                rowHeight = 0;
                inRow = 0;
            }
            x += (inRow > 0 ? childSpace : 0) + w;
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, h);
            inRow++;
        }
        // With no visible children, rowHeight is 0, so the content height is just the padding.
        totalHeight += rowHeight;

        // EXACTLY uses the given size, AT_MOST clamps the widest row to it, and UNSPECIFIED takes
        // the widest row plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : widest + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        setMeasuredDimension(width, resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The rows break as in onMeasure only while this width equals the available width that
        // onMeasure used.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        int inRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            boolean rowFull = limitRowCount > 0 && inRow >= limitRowCount;
            boolean noRoom = inRow > 0 && x + childSpace + w > available;
            if (rowFull || noRoom) {
                // y moves down by the previous row's tallest child plus the gap, and shorter
                // children stay top-aligned in their row.
                y += rowHeight + childSpace;
                x = 0;
                rowHeight = 0;
                inRow = 0;
            }
            if (inRow > 0) {
                x += childSpace;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
            inRow++;
        }
    }
}
