package com.squareup.timessquare;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;
import java.util.List;

/**
 * The calendar as pages, one month a page, with the selection rules of CalendarPickerView. With a
 * wrap_content height it is as tall as its tallest month.
 */
public class CalendarPickerPage extends ViewPager {
    private final CalendarModel model;
    private final PagerAdapter adapter = new MonthPagerAdapter();

    public CalendarPickerPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        model = new CalendarModel(context, new Runnable() {
            @Override
            public void run() {
                redraw();
            }
        });
    }

    /** As {@link CalendarPickerView#init(Date, Date)}. */
    public CalendarPickerView.FluentInitializer init(Date minDate, Date maxDate) {
        model.init(minDate, maxDate);
        return new CalendarPickerView.FluentInitializer(model);
    }

    private void redraw() {
        if (getAdapter() == null) {
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /** Reads the days' status again from the decorators and redraws; call it after their data change. */
    public void validateAndUpdate() {
        model.update();
    }

    /** The number of months (pages). */
    public int getCount() {
        return model.months.size();
    }

    public void setCustomDayView(DayViewAdapter dayViewAdapter) {
        model.setDayViewAdapter(dayViewAdapter);
    }

    public void setDecorators(List<CalendarCellDecorator> decorators) {
        model.setDecorators(decorators);
    }

    public void setOnDateSelectedListener(CalendarPickerView.OnDateSelectedListener listener) {
        model.setOnDateSelectedListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // The first pass adds the pages; then the pager takes the tallest page's height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class MonthPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return model.months.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthView monthView = new MonthView(getContext(), model);
            monthView.bind(position);
            container.addView(monthView);
            return monthView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every change redraws the pages from the model.
            return POSITION_NONE;
        }
    }
}
