/*
 * Single-row layout. onMeasure builds one width spec and one height spec from the settings,
 * measures each visible child with them and sums the widths plus gaps. onLayout then places the
 * children left to right at the top padding, using only those measured sizes. The setters store
 * state and request a layout, so changes apply on the next measure pass.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in one row, childSpace apart. With setChildViewScale each child is that
 * fraction of the available width wide (of the screen width inside a horizontal scroller), e.g.
 * 0.4 shows two and a half cards; otherwise setChildSize gives the width as in any layout. The
 * height comes from setChildSize (WRAP_CONTENT: each child's own).
 */
public class DynamicLayout extends ViewGroup {

    /**
     * A scale of 0 or less leaves the width to childWidth.
     */
    private float childViewScale = 0;
    private int childSpace = 0;
    private int childWidth = LayoutParams.WRAP_CONTENT;
    private int childHeight = LayoutParams.WRAP_CONTENT;

    public DynamicLayout(Context context) {
        super(context);
    }

    public DynamicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChildViewScale(float childViewScale) {
        this.childViewScale = childViewScale;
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Inside a horizontal scroller the spec is UNSPECIFIED, so the screen width is the base;
        // with a 1080 px screen, no padding and scale 0.4, each child is 432 px.
        int available = widthMode == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels
                : MeasureSpec.getSize(widthMeasureSpec);
        available -= getPaddingLeft() + getPaddingRight();

        // The scale wins over childWidth. A positive childWidth is exact px, MATCH_PARENT takes
        // the whole available width, and any other value lets the child size itself up to
        // available.
        int widthSpec;
        if (childViewScale > 0) {
            // The cast truncates, so fractional pixels are dropped from each child's width.
            widthSpec = MeasureSpec.makeMeasureSpec((int) (available * childViewScale), MeasureSpec.EXACTLY);
        } else if (childWidth > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        } else if (childWidth == LayoutParams.MATCH_PARENT) {
            widthSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
        }
        // A height of zero or less measures each child UNSPECIFIED, at its own content height.
        int heightSpec = childHeight > 0
                ? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int rowWidth = 0;
        int rowHeight = 0;
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Every child gets the same specs, so with a scale or an exact width all children come
            // out equally wide.
            child.measure(widthSpec, heightSpec);
            rowWidth += (shown > 0 ? childSpace : 0) + child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            shown++;
        }
        // resolveSize lets an EXACTLY or AT_MOST parent override the summed width; children beyond
        // that width are still laid out past the right edge.
        setMeasuredDimension(
                resolveSize(rowWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int top = getPaddingTop();
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (shown > 0) {
                x += childSpace;
            }
            // Children are top-aligned, so a shorter child is not centred in the row height.
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            shown++;
        }
    }
}
