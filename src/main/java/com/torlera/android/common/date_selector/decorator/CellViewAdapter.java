/*
 * Builds each calendar day cell as one TextView styled with CalendarCell_CalendarDate, adds it to
 * the cell and registers it as the cell's day-of-month text view.
 */
package com.torlera.android.common.date_selector.decorator;

import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.torlera.android.R;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.DayViewAdapter;

import java.util.Date;

/**
 * DayViewAdapter 表示一个没有指定对应内容(价格)的控件容器,
 * 需要CalendarCellDecorator实现类设定对应内容
 */

public class CellViewAdapter implements DayViewAdapter{

    private Date creationDate = new Date();

    @Override
    public void makeCellView(CalendarCellView parent) {

        // Wrapping the parent context in the style theme gives the new TextView the calendar-date
        // appearance.
        TextView textView = new TextView(new ContextThemeWrapper(parent.getContext(), R.style.CalendarCell_CalendarDate));
        // Inherit the enabled/disabled state from our parent
        textView.setDuplicateParentStateEnabled(true);
        parent.addView(textView);
        parent.setDayOfMonthTextView(textView);
    }
}
