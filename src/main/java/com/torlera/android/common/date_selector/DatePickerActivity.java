/*
 * Hosts a multi-select month calendar that runs from the current moment to one year ahead. Its day
 * cells come from CellViewAdapter and it uses no cell decorators. onCreate calls setupCalendar
 * only after super.onCreate returns. setupCalendar shows the optional title extra in the title
 * bar, initialises the picker and registers this activity as the picker's date callback. Each day
 * the picker reports is stored in selectedDay.
 */
package com.torlera.android.common.date_selector;

import android.os.Bundle;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.date_selector.decorator.CellViewAdapter;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.MonthCellDescriptor;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 日期选择页
 */
@ContentView(R.layout.activity_date_picker)
public class DatePickerActivity extends BaseActivity
    implements CalendarPickerView.DateSelectableFilter,
        CalendarPickerView.OnDateSelectable,
        CalendarPickerView.OnInvalidDateSelectedListener{

    private final String titleKey = "title_key";
    private final String resultDataKey = "result_data_key";

    /**
     * Holds only the most recent day passed to onDateSelectable; each callback overwrites it.
     */
    private MonthCellDescriptor selectedDay;   //选中的日期

    @ViewInject(R.id.calendar_view)
    private CalendarPickerView calendarView;

    private CellViewAdapter cellViewAdapter;

    private void setupCalendar(){
        setupTitle();
        cellViewAdapter = new CellViewAdapter();
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        Calendar lastYear = Calendar.getInstance();
        // Adding zero years leaves this at the current moment, so the range starts now rather than
        // a year back.
        lastYear.add(Calendar.YEAR, 0);
        calendarView.setCustomDayView(cellViewAdapter);
        // With an empty decorator list, cells show only what CellViewAdapter builds.
        calendarView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
        calendarView.init(lastYear.getTime(), nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE);
        calendarView.setOnDateSelectable(this);
    }

    private void setupTitle(){
        String title = null;
        if(getIntent().hasExtra(titleKey)){
            title = getIntent().getStringExtra(titleKey);
        }
        // A missing or null title extra becomes an empty string, so the title bar is never given
        // null.
        setTitleRightText(title==null?"":title);
    }

    //过滤无效时间
    @Override
    public boolean isDateSelectable(Date date) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupCalendar();
    }

    //处理有效时间
    @Override
    public void onDateSelectable(MonthCellDescriptor day) {
        selectedDay = day;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //处理无效时间
    @Override
    public void onInvalidDateSelected(Date date) {
    }

}
