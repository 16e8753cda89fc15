/*
 * Lets the user pick a single meal date and returns it to the calling activity. onCreate wraps the
 * calendar in a CalendarController with today, meal and leave labels in single-selection mode, and
 * onResume refreshes it each time the screen returns. The finish button sends the selected dates
 * back with RESULT_OK, while the clear button resets the selection.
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
 * 餐品的日历筛选
 */
@ContentView(R.layout.view_date_select)
public class SearchFoodDateActivity extends BaseActivity implements CalendarPickerView.DateSelectableFilter, CalendarPickerView.OnInvalidDateSelectedListener {

    @ViewInject(R.id.calendar_view)
    private CalendarPickerView calendarView;

    private CalendarController calendarHelper;

    private Context getContext() {
        return this;
    }

    private final String returnKey = "return_data_key";

    /**
     * Only a null list is refused with a prompt; any other list, even an empty one, is returned
     * under return_data_key and the activity closes.
     */
    private void submitSelection() {
        List<Date> dataContainer = calendarHelper.getSelectedDates();
        if (dataContainer == null) {
            ToastUtil.show("请选择日期");
        } else{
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
        // Refreshes the calendar each time the screen returns to the foreground, not only on first
        // creation.
        refreshCalendar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackgroudEmpt();
        setTitle("选择就餐日期");
        setTitleLeftText("");
        calendarHelper = new CalendarController(calendarView);
        calendarHelper.setLabels(getContext().getString(R.string.today), getContext().getString(R.string.meals), getContext().getString(R.string.go_away));
        calendarHelper.setupCalendar(this, this, CalendarPickerView.SelectionMode.SINGLE);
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
