/*
 * Shows the same display-only price calendar as DetailDateFoodLayout, adding left and right arrows
 * that move the calendar one page at a time. The class listens to the calendar's page changes and
 * hides the arrow at each end. setDailyPrices forwards prices and a time value to the
 * FuturePriceDecorator, then refreshes the calendar.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.torlera.android.R;
import com.torlera.android.common.date_selector.decorator.FuturePriceDecorator;
import com.torlera.android.common.utils.ViewUtils;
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
 * 说明 详情页价格日历
 */

public class DetailDateLayout extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, CalendarPickerView.OnDateSelectedListener {

    private View leftButton;
    private View rightButton;
    private CalendarPickerPage calendarPage;
    private FuturePriceDecorator priceDecorator;

    public DetailDateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetailDateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DetailDateLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_date, this);

        calendarPage = (CalendarPickerPage) findViewById(R.id.calendar_view);
        // The listener is added before the arrows are looked up, but initCalendar runs only after
        // they are assigned, so any page callback fired from it finds both arrows set.
        calendarPage.addOnPageChangeListener(this);

        leftButton = findViewById(R.id.left_btn);
        rightButton = findViewById(R.id.right_btn);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        initCalendar();
    }

    /**
     * Each call builds a new decorator and sets the range again, from now to one year ahead;
     * setDailyPrices must come after the last call for its prices to reach the active decorator.
     */
    public void initCalendar() {
        final Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);

        final Calendar lastYear = Calendar.getInstance();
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

    /**
     * The time is handed to the decorator as it is, and validateAndUpdate then redraws with the
     * new data.
     */
    public void setDailyPrices(List<DailyPrice> dailyPrices, long time){
        priceDecorator.setDailyPrices(dailyPrices, time);
        calendarPage.validateAndUpdate();
    }


    @Override
    public void onClick(View v) {
        // Each arrow moves one page from getCurrentItem; at the ends onPageSelected hides the
        // matching arrow.
        switch (v.getId()) {
            case R.id.left_btn:
                int item = calendarPage.getCurrentItem();
                calendarPage.setCurrentItem(item - 1);
                break;
            case R.id.right_btn:
                int item2 = calendarPage.getCurrentItem();
                calendarPage.setCurrentItem(item2 + 1);
                break;
        }
    }

    /**
     * Scroll progress and scroll-state changes are not used; only onPageSelected reacts.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Each end branch touches only one arrow. With 12 pages, position 0 hides the left arrow and
     * leaves the right one as it was, position 11 hides the right, and position 5 shows both. With
     * a single page, position 0 takes the first branch, so the right arrow is not hidden.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0){
            ViewUtils.setVisibilityIfChanged(leftButton, GONE);
        } else if (position == calendarPage.getCount() - 1){
            ViewUtils.setVisibilityIfChanged(rightButton, GONE);
        } else {
            ViewUtils.setVisibilityIfChanged(leftButton, VISIBLE);
            ViewUtils.setVisibilityIfChanged(rightButton, VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Selection callbacks ignore the date.
     */
    @Override
    public void onDateSelected(Date date) {

    }

    @Override
    public void onDateUnselected(Date date) {

    }
}
