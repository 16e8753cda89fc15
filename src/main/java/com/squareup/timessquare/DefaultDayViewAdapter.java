/*
 * Runs once for each cell MonthView creates, before any date is bound to that cell.
 */
package com.squareup.timessquare;

import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torlera.android.R;

/** A day cell holding one centred text view in the CalendarCell.CalendarDate style. */
public class DefaultDayViewAdapter implements DayViewAdapter {

    @Override
    public void makeCellView(CalendarCellView parent) {
        TextView textView = new TextView(
                new ContextThemeWrapper(parent.getContext(), R.style.CalendarCell_CalendarDate));
        // Lets the text take the cell's drawable state, such as pressed or selected, so the
        // style's state-dependent colours follow the cell.
        textView.setDuplicateParentStateEnabled(true);
        parent.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        parent.setDayOfMonthTextView(textView);
    }
}
