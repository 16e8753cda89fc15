/*
 * Builds the views of one month once and can rebind them to any month of the model. The
 * constructor creates the title, a weekday header and six week rows of seven cells, whose contents
 * come from the model's day view adapter. bind then fills the title and cells from model.months
 * and model.cells at one index, and hides the rows that month does not use.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.R;

import java.util.Calendar;
import java.util.List;

/** One month: its title, the weekday header and up to six week rows of day cells. */
class MonthView extends LinearLayout {
    /**
     * Six rows are needed when, for example, 31 days start in the last column: 1 day in the first
     * row, 28 in the next four and 2 in the sixth.
     */
    private static final int MAX_WEEKS = 6;

    private final CalendarModel model;
    private final TextView title;
    private final CalendarRowView[] weekRows = new CalendarRowView[MAX_WEEKS];
    /** The adapter that made this view's day cells; a view made by another one is not reused. */
    final DayViewAdapter dayViewAdapter;

    MonthView(Context context, CalendarModel model) {
        super(context);
        this.model = model;
        // Kept from construction, so if the model's adapter is later replaced, this field still
        // names the one that built these cells.
        this.dayViewAdapter = model.dayViewAdapter;
        setOrientation(VERTICAL);

        title = new TextView(new ContextThemeWrapper(context, R.style.CalendarTitle));
        // Converts 10 dp to whole pixels for the screen density, for example 20 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        title.setPadding(0, padding, 0, padding);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        CalendarRowView header = new CalendarRowView(context, true);
        Calendar day = Calendar.getInstance(model.locale);
        for (int c = 0; c < 7; c++) {
            // Maps column c to a DAY_OF_WEEK value from 1 to 7, starting at the locale's first
            // day: with Monday first (2), c = 6 gives (2+6-1)%7+1 = 1, which is Sunday.
            day.set(Calendar.DAY_OF_WEEK, (day.getFirstDayOfWeek() + c - 1) % 7 + 1);
            TextView name = new TextView(
                    new ContextThemeWrapper(context, R.style.CalendarCell_DayHeader));
            name.setText(model.weekdayNameFormat.format(day.getTime()));
            header.addView(name);
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // One listener serves all 42 cells and tells them apart only by the MonthCellDescriptor
        // held in the clicked view's tag.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthView.this.model.handleClick((MonthCellDescriptor) v.getTag());
            }
        };
        for (int w = 0; w < MAX_WEEKS; w++) {
            CalendarRowView row = new CalendarRowView(context, false);
            for (int c = 0; c < 7; c++) {
                CalendarCellView cellView = new CalendarCellView(context);
                cellView.setBackgroundResource(R.drawable.tsquare_day_bg);
                dayViewAdapter.makeCellView(cellView);
                cellView.setOnClickListener(clickListener);
                row.addView(cellView);
            }
            weekRows[w] = row;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Shows the month at the given index of the calendar. */
    void bind(int monthIndex) {
        title.setText(model.months.get(monthIndex).getLabel());
        List<List<MonthCellDescriptor>> weeks = model.cells.get(monthIndex);
        for (int w = 0; w < MAX_WEEKS; w++) {
            CalendarRowView row = weekRows[w];
            // A five-week month sets the sixth row to GONE, so it takes no space, unlike
            // INVISIBLE.
            if (w < weeks.size()) {
                row.setVisibility(VISIBLE);
                List<MonthCellDescriptor> week = weeks.get(w);
                // Loops over the week list's own size, so it relies on each week holding at most
                // seven descriptors, one per cell of the row.
                for (int c = 0; c < week.size(); c++) {
                    model.bindCell((CalendarCellView) row.getChildAt(c), week.get(c));
                }
            } else {
                row.setVisibility(GONE);
            }
        }
    }
}
