/*
 * Lets the user pick a date range for a chartered vehicle and returns it to the caller. The
 * calendar runs through a CalendarController in range mode and is refreshed on every resume.
 * Finishing always closes the screen with RESULT_OK, and unlike the housing picker a single
 * selected day is accepted.
 */
package com.torlera.android.tourist.activity.date;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.CalendarController;
import com.squareup.timessquare.CalendarPickerView;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 租车的日历筛选
 */
@ContentView(R.layout.view_date_select)
public class SearchVehicleDateActivity extends BaseActivity implements CalendarPickerView.DateSelectableFilter, CalendarPickerView.OnInvalidDateSelectedListener {

    @ViewInject(R.id.calendar_view)
    private CalendarPickerView calendarView;

    private CalendarController calendarHelper;

    private Context getContext() {
        return this;
    }

    private final String returnKey = "return_data_key";

    private void submitSelection() {
        List<Date> dataContainer = calendarHelper.getSelectedDates();
        // A null or empty selection finishes with no extra, so the caller finds no
        // return_data_key; any other size, including one day, is returned as a list under
        // return_data_key.
        if (dataContainer == null || dataContainer.size() == 0) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            // The cast needs the controller's list to be serializable at runtime, or it throws
            // ClassCastException.
            intent.putExtra(returnKey, (Serializable) dataContainer);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Event(R.id.id_clear)
    private void id_clear(View view) {
        calendarHelper.clearSelections();
    }

    @Event(R.id.id_finish)
    private void id_finish(View view) {
        submitSelection();
    }

    public void refreshCalendar() {
        calendarHelper.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the calendar each time the screen returns to the foreground.
        refreshCalendar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackgroudEmpt();
        setTitle("选择包车日期");
        setTitleLeftText("");
        calendarHelper = new CalendarController(calendarView);
        // The chartered label is passed as both the second and the third label.
        calendarHelper.setLabels(getContext().getString(R.string.today), getContext().getString(R.string.chartered),getContext().getString(R.string.chartered));
        calendarHelper.setupCalendar(this, this, CalendarPickerView.SelectionMode.RANGE);
    }

    @Override
    public boolean isDateSelectable(Date date) {
        return true;
    }

    @Override
    public void onInvalidDateSelected(Date date) {
        ToastUtil.show(getContext().getString(R.string.no_select_old_date));
    }
}
