package com.squareup.timessquare;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The selection rules that the booking and price calendars rest on, tapped on the day cells of a
 * CalendarPickerView set up as the date screens set it up.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSelectionRulesTest {
    private CalendarPickerView calendar;
    /** The 10th of next month: days -9 to +18 from it lie in the same month. */
    private Calendar base;
    private final List<Date> invalid = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        calendar = new CalendarPickerView(activity, null);
        activity.setContentView(calendar);
        base = Calendar.getInstance();
        base.add(Calendar.MONTH, 1);
        base.set(Calendar.DAY_OF_MONTH, 10);
        base.set(Calendar.HOUR_OF_DAY, 0);
        base.set(Calendar.MINUTE, 0);
        base.set(Calendar.SECOND, 0);
        base.set(Calendar.MILLISECOND, 0);
        calendar.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {
            @Override
            public void onInvalidDateSelected(Date date) {
                invalid.add(date);
            }
        });
    }

    @Test
    public void rangeSelectsEveryDayFromFirstToLastPick() {
        calendar.init(new Date(), day(60)).inMode(CalendarPickerView.SelectionMode.RANGE);

        tap(day(2));
        tap(day(5));
        assertEquals(days(2, 3, 4, 5), calendar.getSelectedDates());

        // After a whole range, a pick starts a new one; an earlier day restarts an open range.
        tap(day(7));
        assertEquals(days(7), calendar.getSelectedDates());
        tap(day(4));
        tap(day(6));
        assertEquals(days(4, 5, 6), calendar.getSelectedDates());
    }

    @Test
    public void limitedRangeEndsAtTheNextBookedDay() {
        calendar.setDecorators(Collections.<CalendarCellDecorator>singletonList(bookedOn(day(6))));
        calendar.init(new Date(), day(60)).inMode(CalendarPickerView.SelectionMode.RANGE_LIMIT);

        // A stay (DateOrderHouseActivity) may end on the booked day.
        limitOnPick(true);
        tap(day(2));
        tap(day(8));
        assertEquals(days(2), calendar.getSelectedDates());
        assertEquals(days(8), invalid);
        tap(day(6));
        assertEquals(days(2, 3, 4, 5, 6), calendar.getSelectedDates());

        // A charter (DateOrderVehicleActivity) uses every day, so it ends before the booked day.
        calendar.clearSelections();
        limitOnPick(false);
        tap(day(2));
        tap(day(6));
        assertEquals(days(2), calendar.getSelectedDates());
        tap(day(5));
        assertEquals(days(2, 3, 4, 5), calendar.getSelectedDates());

        // A new range past the booked day is free again once the old one is cleared.
        tap(day(8));
        tap(day(12));
        assertEquals(days(8, 9, 10, 11, 12), calendar.getSelectedDates());
    }

    @Test
    public void dateOutsideTheLimitsCannotBePicked() {
        calendar.init(day(0), day(15)).inMode(CalendarPickerView.SelectionMode.SINGLE);

        tap(day(-3));
        tap(day(15));
        assertEquals(days(-3, 15), invalid);
        assertEquals(Collections.<Date>emptyList(), calendar.getSelectedDates());

        tap(day(14));
        assertEquals(day(14), calendar.getSelectedDate());
    }

    /** Sets the range limit as the order screens do on each pick, and lifts it on each unpick. */
    private void limitOnPick(final boolean inclusive) {
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                calendar.setDateLimit(date, inclusive);
            }

            @Override
            public void onDateUnselected(Date date) {
                calendar.setUnDateLimit(null, null);
            }
        });
    }

    /** Marks a day as taken, as the price decorators do for a day of status 2 or 3. */
    private static CalendarCellDecorator bookedOn(final Date booked) {
        return new CalendarCellDecorator() {
            @Override
            public void decorate(CalendarCellView cellView, MonthCellDescriptor cell) {
                if (cellView.isCurrentMonth() && cell.getDate().equals(booked)) {
                    cellView.setSetStatus1(true);
                    cell.setSetStatus1(true);
                }
            }
        };
    }

    private Date day(int offset) {
        Calendar cal = (Calendar) base.clone();
        cal.add(Calendar.DATE, offset);
        return cal.getTime();
    }

    private List<Date> days(int... offsets) {
        List<Date> dates = new ArrayList<>();
        for (int offset : offsets) {
            dates.add(day(offset));
        }
        return dates;
    }

    private void tap(Date date) {
        calendar.scrollToDate(date);
        shadowOf(Looper.getMainLooper()).idle();
        CalendarCellView cell = findCell(calendar, date);
        assertNotNull("no cell on screen for " + date, cell);
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CalendarCellView findCell(View view, Date date) {
        if (view instanceof CalendarCellView) {
            CalendarCellView cell = (CalendarCellView) view;
            Object tag = cell.getTag();
            return cell.isCurrentMonth() && tag instanceof MonthCellDescriptor
                    && ((MonthCellDescriptor) tag).getDate().equals(date) ? cell : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CalendarCellView found = findCell(group.getChildAt(i), date);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
