/*
 * Shows a display-only price calendar running from the current moment to one year ahead, with a
 * FuturePriceDecorator drawing daily prices on the cells. setValues passes the prices to that
 * decorator and asks the calendar to refresh. The selection callbacks are registered but do
 * nothing.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.torlera.android.R;
import com.torlera.android.common.date_selector.decorator.FuturePriceDecorator;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerPage;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.DefaultDayViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 说明 详美食
 */
public class DetailDateFoodLayout extends RelativeLayout implements CalendarPickerView.OnDateSelectedListener {

    private CalendarPickerPage calendarPage;
    private FuturePriceDecorator priceDecorator;

    public DetailDateFoodLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetailDateFoodLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DetailDateFoodLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_date, this);
        calendarPage = (CalendarPickerPage) findViewById(R.id.calendar_view);
        initCalendar();
    }

    /**
     * Public and can be called again; each call replaces priceDecorator with a new one, so
     * setValues must follow the last call.
     */
    public void initCalendar() {
        final Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);

        final Calendar lastYear = Calendar.getInstance();
        // Adding zero years leaves this at the current time, so the range starts now.
        lastYear.add(Calendar.YEAR, 0);

        priceDecorator = new FuturePriceDecorator();
        ArrayList<CalendarCellDecorator> decorators = new ArrayList<>();
        decorators.add(priceDecorator);

        calendarPage.setCustomDayView(new DefaultDayViewAdapter());
        calendarPage.setDecorators(decorators);

        calendarPage.init(lastYear.getTime(), nextYear.getTime())
                .displayOnly()
                .inMode(CalendarPickerView.SelectionMode.RANGE_LIMIT);
        calendarPage.setOnDateSelectedListener(this);
    }

    public void setValues(List<DailyPrice> dailyPrices) {
        // The second argument is always 0 here, whereas DetailDateLayout passes the caller's time.
        priceDecorator.setDailyPrices(dailyPrices, 0);
        // Refreshes the page after the decorator's data has changed.
        calendarPage.validateAndUpdate();
    }

    /**
     * Registered in initCalendar, yet both selection callbacks ignore the date.
     */
    @Override
    public void onDateSelected(Date date) {

    }

    @Override
    public void onDateUnselected(Date date) {

    }
}
