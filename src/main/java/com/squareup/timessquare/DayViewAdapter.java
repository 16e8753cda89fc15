package com.squareup.timessquare;

/** Fills an empty day cell with its views; it must register the text view with setDayOfMonthTextView. */
public interface DayViewAdapter {
    void makeCellView(CalendarCellView parent);
}
