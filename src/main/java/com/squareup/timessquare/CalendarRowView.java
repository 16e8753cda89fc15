package com.squareup.timessquare;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of seven equal columns: the weekday header, or one week of day cells. A week row is at
 * least as tall as its cells are wide, and taller when a cell's text needs it.
 */
class CalendarRowView extends ViewGroup {
    private final boolean isHeaderRow;

    CalendarRowView(Context context, boolean isHeaderRow) {
        super(context);
        this.isHeaderRow = isHeaderRow;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int rowHeight = isHeaderRow ? 0 : totalWidth / 7;
        final int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int c = 0; c < getChildCount(); c++) {
            View child = getChildAt(c);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth(c, totalWidth), MeasureSpec.EXACTLY),
                    unspecified);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        final int heightSpec = MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY);
        for (int c = 0; c < getChildCount(); c++) {
            getChildAt(c).measure(
                    MeasureSpec.makeMeasureSpec(cellWidth(c, totalWidth), MeasureSpec.EXACTLY),
                    heightSpec);
        }
        setMeasuredDimension(totalWidth, rowHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = right - left;
        final int cellHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        for (int c = 0; c < getChildCount(); c++) {
            int l = c * width / 7;
            getChildAt(c).layout(l, getPaddingTop(), l + cellWidth(c, width),
                    getPaddingTop() + cellHeight);
        }
    }

    /** Column widths that add up to the whole row although it rarely divides by seven. */
    private static int cellWidth(int column, int totalWidth) {
        return (column + 1) * totalWidth / 7 - column * totalWidth / 7;
    }
}
