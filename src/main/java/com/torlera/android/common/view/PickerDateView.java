/*
 * Thin wrapper that configures a CalendarPickerView and forwards calls to it. calendarAdapter sets
 * the calendar's date range, mode and listeners, so it must run before the selection methods are
 * used. The other methods delegate directly.
 */
package com.torlera.android.common.view;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.DefaultDayViewAdapter;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PickerDateView {
    private CalendarPickerView calendar;

    public PickerDateView(CalendarPickerView calendarView) {
        this.calendar=calendarView;
    }

    public void setTextContext (String today,String firstText,String awayText){
        calendar.setTextContext(today,firstText,awayText);
    }
    public void calendarAdapter(CalendarPickerView.DateSelectableFilter listener, CalendarPickerView.OnInvalidDateSelectedListener invalidListener,CalendarPickerView.SelectionMode mode) {
        // The range starts at the current moment, since adding zero years leaves lastYear at now.
        // It ends one year later: opened on day D of this year, the last bound is day D of next
        // year.
        final Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        final Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, 0);
        calendar.setCustomDayView(new DefaultDayViewAdapter());
        // Uses the default day view with an empty decorator list, so cells get no custom
        // decoration.
        calendar.setDecorators(Collections.<CalendarCellDecorator>emptyList());
        calendar.init(lastYear.getTime(), nextYear.getTime()).inMode(mode);
        // The filter and the invalid-date listener are attached after init, onto the calendar that
        // init has just configured.
        calendar.setDateSelectableFilter(listener);
        calendar.setOnInvalidDateSelectedListener(invalidListener);
    }

    public void validateAndUpdate() {
        calendar.validateAndUpdate();
    }

    /**
     * 获取选择的日期
     *
     * @return List<Date>
     */
    public List<Date> getSelectedDates() {
        return calendar.getSelectedDates();
    }

    public void clearSelections(){
        calendar.clearSelections();
    }
}
