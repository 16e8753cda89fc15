/*
 * Bottom popup with year, month and day wheels that offer only dates from 1900 up to today. Each
 * wheel listener writes its index into selectedCalendar and into the matching selected field. A
 * year change rebuilds the month wheel, which in turn rebuilds the day wheel, resetting both.
 * Today's date is read once at construction, so the limits stay fixed while the dialog lives.
 * Confirm hands selectedCalendar to the ISelectCallback and dismisses; cancel only dismisses.
 */
package com.torlera.android.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlera.android.R;
import com.torlera.android.bean.ISelectCallback;
import com.torlera.android.common.dialog.AnimatedPopupWindow;
import com.torlera.android.common.view.TextItemView;
import com.torlera.android.common.wheelview.AbstractWheelAdapter2;
import com.torlera.android.common.wheelview.MyWheelView;
import com.torlera.android.common.wheelview.OnWheelChangedListener;

import java.util.Calendar;

public class DatePickerDialog extends AnimatedPopupWindow implements View.OnClickListener {

    private MyWheelView yearWheel = null;
    private MyWheelView monthWheel = null;
    private MyWheelView dayWheel = null;
    private View contentView = null;
    private Context context = null;
    private ISelectCallback selectCallback = null;

    /**
     * Today's year, month (0-based) and day, captured in initWheels and used as the upper bound of
     * every wheel.
     */
    private int currentYear = 0, currentMonth = 0, currentDay = 0;

    /**
     * These mirror selectedCalendar; the month is 0-based and the day is 1-based.
     */
    private int selectedYear = 0, selectedMonth = 0, selectedDay = 0;
    private Calendar selectedCalendar = null;
    private YearAdapter yearAdapter;
    private Calendar nowCalendar = null;

    /**
     * Month is 0-based. The day is set to 1 before the month, so a current day of 31 cannot spill
     * into the next month. Rolling the day back by one then wraps it to the month's last day: year
     * 2024, month 1 gives 29.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public DatePickerDialog(Context context) {
        super(context);
        this.context = context;
        contentView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.dialog_account_msg_manager_wheel_date_picker, null);
        setContentView(contentView);

        contentView.findViewById(R.id.rl_cancle).setOnClickListener(this);
        contentView.findViewById(R.id.rl_confirm).setOnClickListener(this);

        // The wheels are set up before initPopup, and the animation views are looked up in the
        // same contentView.
        initWheels(context);
        initPopup();

        setupAnimations(contentView.findViewById(R.id.bg_view), contentView.findViewById(R.id.ll_content));
    }

    private void initWheels(Context c) {
        nowCalendar = Calendar.getInstance();
        this.currentYear = nowCalendar.get(Calendar.YEAR);
        this.currentMonth = nowCalendar.get(Calendar.MONTH);
        this.currentDay = nowCalendar.get(Calendar.DAY_OF_MONTH);

        // Starts as now, including the time of day; the wheels change only its date fields.
        selectedCalendar = Calendar.getInstance();

        yearWheel = (MyWheelView) contentView.findViewById(R.id.wv_year);
        monthWheel = (MyWheelView) contentView.findViewById(R.id.wv_month);
        dayWheel = (MyWheelView) contentView.findViewById(R.id.wv_day);

        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
                // The year wheel index counts from 1900, matching YearAdapter's labels.
                selectedYear = yearWheel.getCurrentItem() + 1900;
                selectedCalendar.set(Calendar.YEAR, selectedYear);
                // Changing the year resets month and day through updateMonths, so earlier month
                // and day picks are discarded.
                updateMonths();
            }
        });

        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
                selectedMonth = wheel.getCurrentItem();
                selectedCalendar.set(Calendar.MONTH, selectedMonth);
                updateDays();
            }
        });

        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
                // Day index 0 is the 1st.
                selectedDay = wheel.getCurrentItem() + 1;
                selectedCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
            }
        });

        yearAdapter = new YearAdapter();
        yearWheel.setViewAdapter(yearAdapter);
        // The last item is the current year. selectedYear is also set directly below, so the setup
        // does not rely on the listener firing.
        yearWheel.setCurrentItem(yearAdapter.getItemsCount() - 1);
        selectedYear = nowCalendar.get(Calendar.YEAR);
        selectedCalendar.set(Calendar.YEAR, this.selectedYear);

        yearWheel.setVisibleItems(7);
        monthWheel.setVisibleItems(7);
        dayWheel.setVisibleItems(7);
        // Builds the month and day wheels for the current year, preselecting today's month and
        // day.
        updateMonths();
    }

    private void updateMonths() {
        // In the current year the wheel ends at today's month and preselects it; any other year
        // starts at January.
        selectedMonth = (selectedYear == currentYear) ? currentMonth : 0;
        selectedCalendar.set(Calendar.MONTH, selectedMonth);
        // A new adapter is set each time because its item count depends on selectedYear.
        monthWheel.setViewAdapter(new MonthAdapter());
        monthWheel.setCurrentItem(selectedMonth);
        updateDays();
    }

    private void updateDays() {
        // Example: with today being the 15th of March in the current year, choosing March gives 15
        // items with the 15th preselected. Choosing February gives all its days with the 1st
        // preselected.
        selectedDay = (selectedYear == currentYear && selectedMonth == currentMonth) ? currentDay : 1;
        selectedCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);

        dayWheel.setViewAdapter(new DayAdapter());
        dayWheel.setCurrentItem(selectedDay - 1);
    }

    public void setSelectCallback(ISelectCallback callback) {
        this.selectCallback = callback;
    }

    /**
     * Inflates a separate popwindowbase view to pass as the parent for showAtLocation, then runs
     * the show animation set up in the constructor.
     */
    public void showAtBottom() {

        View contentView = View.inflate(context, R.layout.popwindowbase, null);
        showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        playShowAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_confirm:
                if (selectCallback != null) {
                    // Passes the live selectedCalendar instance, with -1 for both ints. There is
                    // no break, so control falls through to dismiss.
                    selectCallback.onSelect(-1, -1, selectedCalendar);
                }
            case R.id.rl_cancle:
                dismiss();
                break;
        }
    }

    /**
     * 年份
     */
    private class YearAdapter extends AbstractWheelAdapter2 {

        @Override
        public int getItemsCount() {
            // Item count for 1900 through currentYear inclusive, e.g. 126 when currentYear is
            // 2025.
            return currentYear - 1900 + 1;
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextItemView(context);
            }
            TextItemView text = (TextItemView) convertView;

            // The label maps to 1900 + index: with 126 items, index 125 shows the current year.
            text.setData(String.valueOf(currentYear - (getItemsCount() - 1 - index)) + " 年");
            return convertView;
        }

        @Override
        public View getEmptyView(View convertView, ViewGroup parent) {
            // Returns a blank TextItemView, reusing convertView when one is given.
            if (convertView == null) {
                convertView = new TextItemView(context);
            }
            TextItemView text = (TextItemView) convertView;
            text.setData("");
            return convertView;
        }
    }

    /**
     * 月份
     */
    private class MonthAdapter extends AbstractWheelAdapter2 {

        @Override
        public int getItemsCount() {
            // Months 1 to today's month in the current year, otherwise all 12.
            return (currentYear == selectedYear) ? currentMonth + 1 : 12;
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextItemView(context);
            }

            TextItemView text = (TextItemView) convertView;
            // Index is the 0-based month, so it is shown as index + 1.
            text.setData(String.valueOf(index + 1) + " 月");
            return convertView;
        }

        @Override
        public View getEmptyView(View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextItemView(context);
            }
            TextItemView text = (TextItemView) convertView;
            text.setData("");
            return convertView;
        }
    }

    /**
     * 日份
     */
    private class DayAdapter extends AbstractWheelAdapter2 {

        @Override
        public int getItemsCount() {
            // Stops at today's day in the current month; otherwise it uses the full length from
            // getDaysInMonth.
            return (currentYear == selectedYear && currentMonth == selectedMonth) ? currentDay : getDaysInMonth(selectedYear, selectedMonth);
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextItemView(context);
            }
            TextItemView text = (TextItemView) convertView;
            text.setData(String.valueOf(index + 1) + " 日");
            return convertView;
        }

        @Override
        public View getEmptyView(View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextItemView(context);
            }
            TextItemView text = (TextItemView) convertView;
            text.setData("");
            return convertView;
        }
    }
}
