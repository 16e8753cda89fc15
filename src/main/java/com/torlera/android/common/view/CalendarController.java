/*
 * Wraps one CalendarPickerView so the popups can configure it, read and clear its selection, and
 * redraw it without touching the view directly. setupCalendar is the only method here that calls
 * init, which sets the date bounds and the selection mode that the other calls work within.
 */
package com.torlera.android.common.view;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.DefaultDayViewAdapter;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CalendarController {

    private CalendarPickerView calendarView;

    public CalendarController(CalendarPickerView calendarView) {
        this.calendarView = calendarView;
    }

    public void refresh(){
        calendarView.validateAndUpdate();
    }

    public void setupCalendar(CalendarPickerView.DateSelectableFilter filter,
                              CalendarPickerView.OnInvalidDateSelectedListener listener,
                              CalendarPickerView.SelectionMode selectionMode) {
        // The bounds run from the current moment to the same moment one year ahead. Adding zero
        // years leaves the start at now.
        Calendar futureCalendar = Calendar.getInstance();
        futureCalendar.add(Calendar.YEAR, 1);
        Calendar previousCalendar = Calendar.getInstance();
        previousCalendar.add(Calendar.YEAR, 0);

        // The plain day adapter and an empty decorator list are set ahead of init. The
        // selectable-date filter and the invalid-date listener are set right after it.
        calendarView.setCustomDayView(new DefaultDayViewAdapter());
        calendarView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
        calendarView.init(previousCalendar.getTime(), futureCalendar.getTime()).inMode(selectionMode);
        calendarView.setDateSelectableFilter(filter);
        calendarView.setOnInvalidDateSelectedListener(listener);
    }

    public void setLabels(String firstDay, String secondDay, String thirdDay){
        calendarView.setTextContext(firstDay,secondDay,thirdDay);
    }

    public List<Date> getSelectedDates() {
        return calendarView.getSelectedDates();
    }

    public void clearSelections() {
        calendarView.clearSelections();
    }
}
