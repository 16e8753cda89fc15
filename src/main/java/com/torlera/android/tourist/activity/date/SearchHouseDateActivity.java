/*
 * Lets the user pick a check-in to check-out date range and returns it to the caller. The calendar
 * runs through a CalendarController in range mode with today, check-in and leave labels, and is
 * refreshed on every resume. The finish button decides from the number of selected dates whether
 * to return them, finish empty or keep the screen open with a prompt.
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
 * 住房的日历筛选
 */
@ContentView(R.layout.view_date_select)
public class SearchHouseDateActivity extends BaseActivity implements CalendarPickerView.DateSelectableFilter, CalendarPickerView.OnInvalidDateSelectedListener {

    @ViewInject(R.id.calendar_view)
    private CalendarPickerView calendarView;

    private CalendarController calendarHelper;

    private Context getContext() {
        return this;
    }

    //日期范围1天时无法确定，给提示信息
    private void checkDepartDate() {
        if (calendarHelper.getSelectedDates().size() == 1) {
            ToastUtil.show(getContext().getString(R.string.select_depart_date));
        }
    }

    private final String returnKey = "return_data_key";

    /**
     * Outcomes by selection size: null or 0 finishes with RESULT_OK and no extra, so the caller
     * finds no return_data_key; 2 or more returns the list under return_data_key; exactly 1 shows
     * the departure prompt and stays open.
     */
    private void submitSelection() {
        List<Date> dataContainer = calendarHelper.getSelectedDates();
        if (dataContainer == null || dataContainer.size() == 0) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else{
            if (dataContainer.size() > 1) {
                Intent intent = new Intent();
                intent.putExtra(returnKey, (Serializable) dataContainer);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else{
                checkDepartDate();
            }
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
        setTitle("选择入住日期");
        setTitleLeftText("");
        calendarHelper = new CalendarController(calendarView);
        calendarHelper.setLabels(getContext().getString(R.string.today), getContext().getString(R.string.check_in), getContext().getString(R.string.go_away));
        // Range mode lets the user tap a start and an end date, which is why a single date is not
        // yet accepted.
        calendarHelper.setupCalendar(this, this, CalendarPickerView.SelectionMode.RANGE);
    }

    @Override
    public boolean isDateSelectable(Date date) {
        // This filter never rejects a date.
        return true;
    }

    @Override
    public void onInvalidDateSelected(Date date) {
        ToastUtil.show(getContext().getString(R.string.no_select_old_date));
    }
}
