/*
 * Shows a date picker whose layout and calendar view are filled by xUtils annotations.
 * setupCalendar first initialises single selection from a year ago to a year ahead with today
 * selected. configureDates then re-initialises the calendar in range mode from today to a year
 * ahead, so the second setup is the one that takes effect. The activity serves as both the date
 * filter and the invalid-date listener; both only log the date as yyyy-MM-dd, and the filter
 * accepts every date.
 */
package com.torlera.android.tourist.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.TimeUtils;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.DefaultDayViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * calendarView must already be injected when onCreate calls setup; otherwise init would
 * dereference null.
 */
@ContentView(R.layout.view_date_select)
public class HotelListActivity extends BaseActivity implements CalendarPickerView.DateSelectableFilter, CalendarPickerView.OnInvalidDateSelectedListener {

	@ViewInject(R.id.calendar_view)
	private CalendarPickerView calendarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setup();
	}


	private void setup() {
		clearRightTitle();
		setupCalendar(HotelListActivity.this);
	}


	private void setupCalendar(Context context) {

		// Both bounds are taken from the current time, one year forward and one year back.
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);

		// SINGLE mode with today selected; the later init in configureDates replaces this.
		calendarView.init(lastYear.getTime(), nextYear.getTime())
			.inMode(CalendarPickerView.SelectionMode.SINGLE)
			.withSelectedDate(new Date());

		configureDates(nextYear);
	}

	private void configureDates(Calendar nextYear) {


		calendarView.setCustomDayView(new DefaultDayViewAdapter());

		Calendar calendar = Calendar.getInstance();
		final ArrayList<Date> holidays = new ArrayList<Date>();
		calendar.add(Calendar.DAY_OF_MONTH, 3);
		holidays.add(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, 5);
		holidays.add(calendar.getTime());

		// An empty decorator list leaves the day cells undecorated.
		calendarView.setDecorators(Collections.<CalendarCellDecorator>emptyList());

		// Today is the earliest selectable date, so earlier days cannot start a range.
		calendarView.init(new Date(), nextYear.getTime()) //
			.inMode(CalendarPickerView.SelectionMode.RANGE);
		calendarView.scrollToDate(new Date());
		// Registering this activity routes both the selectability check and the invalid-date
		// callback to the methods below.
		calendarView.setDateSelectableFilter(this);
		calendarView.setOnInvalidDateSelectedListener(this);
	}

	private void clearRightTitle() {
		setTitleRightText("");
	}

	/**
	 * Logs each checked date and accepts every one.
	 */
	@Override
	public boolean isDateSelectable(Date date) {
		Log.i("=====", "=======isDateSelectable=====" + TimeUtils.formatDate(date, "yyyy-MM-dd"));

		return true;
	}

	@Override
	public void onInvalidDateSelected(Date date) {
		Log.i("=====", "=======onInvalidDateSelected=====" + TimeUtils.formatDate(date, "yyyy-MM-dd"));
	}
}
