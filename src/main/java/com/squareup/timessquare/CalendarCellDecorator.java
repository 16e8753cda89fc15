package com.squareup.timessquare;

/**
 * Sets a day cell's content (text, status flags) from the caller's data each time the cell is
 * shown, and each time the calendar is updated.
 */
public interface CalendarCellDecorator {
    void decorate(CalendarCellView cellView, MonthCellDescriptor cell);
}
