package com.torlera.android.tourist.activity;

import com.torlera.android.common.date_selector.DatePickerActivity;

/**
 * The calendar opened from the kitchen publishing tab: the project's date picker page (a
 * CalendarPickerView from today to a year ahead).
 */
public class TimeSquare extends DatePickerActivity {
}
