/*
 * Shows a bottom popup with year, month and day wheels for picking a date no later than today, and
 * passes the picked Calendar to an ISelectCallback on confirm. The year wheel lists 1900 through
 * the current year. Each wheel's change listener writes its value into mselctDate and rebuilds the
 * wheels below it, so picking a year resets month and day, and picking a month resets the day.
 * Today's date is read once, in init, into the *_c fields; they cap the month and day lists when
 * the current year and month are selected, while the *_s fields hold the selection.
 */
package com.torlera.android.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlera.android.R;
import com.torlera.android.bean.ISelectCallback;
import com.torlera.android.common.dialog.AnimaPopupWindow;
import com.torlera.android.common.view.TextItemView;
import com.torlera.android.common.wheelview.AbstractWheelAdapter2;
import com.torlera.android.common.wheelview.MyOnWheelChangedListener;
import com.torlera.android.common.wheelview.MyWheelView;

import java.util.Calendar;

public class AccountMsgManagerDatePicker extends AnimaPopupWindow implements View.OnClickListener {

    private YearAdapter yAdapter;
    private MyWheelView wv_year = null;
    private MyWheelView wv_month = null;
    private MyWheelView wv_day = null;
    private View mParent = null;
    private Context mContext = null;
    private ISelectCallback mCallback = null;
    /**
     * Today's year, zero-based month and day of month, captured once in init; the adapters read
     * them to bound the wheels.
     */
    private int year_c = 0;
    private int moth_c = 0;
    private int day_c = 0;
    /**
     * Selected year, month (zero-based like Calendar.MONTH) and day of month (one-based), kept in
     * step with mselctDate by the listeners and update methods.
     */
    private int year_s = 0;
    private int moth_s = 0;
    private int day_s = 0;
    /**
     * mselctDate is the Calendar handed to the callback; mCurrentDate is the snapshot of now taken
     * in init.
     */
    private Calendar mselctDate = null;
    private Calendar mCurrentDate = null;

    public AccountMsgManagerDatePicker(Context context) {
        super(context);
        mContext = context;
        LayoutInflater mInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mParent = mInflater.inflate(R.layout.dialog_account_msg_manager_wheel_date_picker, null);
        setContentView(mParent);
        mParent.findViewById(R.id.rl_cancle).setOnClickListener(this);
        mParent.findViewById(R.id.rl_confirm).setOnClickListener(this);
        // init looks up the wheels inside mParent and fills them, so the layout must already be
        // inflated and set as content.
        init(context);
        configInit();

        initBottomAnima(mParent.findViewById(R.id.bg_view),
                mParent.findViewById(R.id.ll_content));
    }

    public void show() {
        // Shows the popup at the bottom with no offset, then runs the animation prepared by
        // initBottomAnima.
        showAtLocation(View.inflate(mContext, R.layout.popwindowbase, null),
                Gravity.BOTTOM, 0, 0);
        showAnima();
    }

    private void init(Context context) {
        mCurrentDate = Calendar.getInstance();
        year_c = mCurrentDate.get(Calendar.YEAR);
        moth_c = mCurrentDate.get(Calendar.MONTH);
        day_c = mCurrentDate.get(Calendar.DAY_OF_MONTH);

        // Starts as now; the wheel listeners and update methods overwrite its fields as the user
        // scrolls.
        mselctDate = Calendar.getInstance();

        wv_year = (MyWheelView) mParent.findViewById(R.id.wv_year);
        wv_month = (MyWheelView) mParent.findViewById(R.id.wv_month);
        wv_day = (MyWheelView) mParent.findViewById(R.id.wv_day);
        wv_year.addChangingListener(new MyOnWheelChangedListener() {

            public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
                // Index 0 is 1900, so index i maps to year 1900 + i, matching YearAdapter's
                // labels; updateMonth also rebuilds the day wheel.
                year_s = wv_year.getCurrentItem() + 1900;
                mselctDate.set(Calendar.YEAR, year_s);
                updateMonth();
            }
        });
        wv_month.addChangingListener(new MyOnWheelChangedListener() {

            public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
                // The item index equals the zero-based Calendar month, so index 0 is January.
                moth_s = wheel.getCurrentItem();
                mselctDate.set(Calendar.MONTH, moth_s);
                updateDay();
            }
        });
        wv_day.addChangingListener(new MyOnWheelChangedListener() {

            public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
                // Day items start at 1, so index 4 is the 5th.
                day_s = wheel.getCurrentItem() + 1;
                mselctDate.set(Calendar.DAY_OF_MONTH, day_s);
            }
        });

        yAdapter = new YearAdapter();
        wv_year.setViewAdapter(yAdapter);
        // The last index is the current year, so the wheel opens on this year.
        wv_year.setCurrentItem(yAdapter.getItemsCount() - 1);

        // Set directly because updateMonth compares year_s with year_c to choose the month bounds
        // and start position.
        year_s = mCurrentDate.get(Calendar.YEAR);
        mselctDate.set(Calendar.YEAR, year_s);
        wv_year.setVisibleItems(7);
        wv_month.setVisibleItems(7);
        wv_day.setVisibleItems(7);
        // Builds the month wheel, which in turn builds the day wheel, both opening on today.
        updateMonth();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cancle:
                dismiss();
                break;
            case R.id.rl_confirm:
                if (mCallback != null) {
                    // The callback gets the same mselctDate object the wheels keep changing, not a
                    // copy; the two -1 arguments carry no position.
                    mCallback.onSelect(-1, -1, mselctDate);
                }
                dismiss();
                break;
        }
    }

    /**
     * The count is year_c - 1899, and getItemView labels index i as year_c - (count - 1 - i),
     * which simplifies to 1900 + i, so index 0 shows 1900 and the last index shows year_c.
     */
    private class YearAdapter extends AbstractWheelAdapter2 {

        @Override
        public int getItemsCount() {
            return year_c - 1900 + 1;
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextItemView(mContext);
            }
            ((TextItemView) convertView).setData(year_c - (getItemsCount() - 1 - index) + " 年");
            return convertView;
        }

        @Override
        public View getEmptyView(View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextItemView(mContext);
            }
            ((TextItemView) convertView).setData("");
            return convertView;
        }
    }

    /**
     * When the selected year is the current year, only months up to the current one are listed:
     * with moth_c at 4 (May), five items from January to May appear. Any other year lists all
     * twelve.
     */
    private class MothAdapter extends AbstractWheelAdapter2 {

        @Override
        public int getItemsCount() {
            return year_c == year_s ? moth_c + 1 : 12;
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextItemView(mContext);
            }
            ((TextItemView) convertView).setData((index + 1) + " 月");
            return convertView;
        }

        @Override
        public View getEmptyView(View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextItemView(mContext);
            }
            ((TextItemView) convertView).setData("");
            return convertView;
        }
    }

    private void updateMonth() {
        // Choosing the current year opens on the current month, any other year on January; the
        // previous month choice is not kept.
        moth_s = year_s == year_c ? moth_c : 0;
        mselctDate.set(Calendar.MONTH, moth_s);
        // A new adapter is set each time so the wheel re-reads the item count for the newly
        // selected year.
        wv_month.setViewAdapter(new MothAdapter());
        wv_month.setCurrentItem(moth_s);
        updateDay();
    }

    /**
     * When the selected year and month are today's, the list stops at today with day_c items;
     * otherwise it has every day of that month from getDaysByYearMonth.
     */
    private class DayAdapter extends AbstractWheelAdapter2 {

        @Override
        public int getItemsCount() {
            return (year_c == year_s && moth_c == moth_s) ? day_c
                    : getDaysByYearMonth(year_s, moth_s);
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextItemView(mContext);
            }
            ((TextItemView) convertView).setData((index + 1) + " 日");
            return convertView;
        }

        @Override
        public View getEmptyView(View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextItemView(mContext);
            }
            ((TextItemView) convertView).setData("");
            return convertView;
        }
    }

    private void updateDay() {
        // Resets to today when today's month is selected, otherwise to the 1st; the wheel index is
        // day_s - 1 because items start at day 1.
        day_s = year_s == year_c && moth_s == moth_c ? day_c : 1;
        mselctDate.set(Calendar.DAY_OF_MONTH, day_s);
        wv_day.setViewAdapter(new DayAdapter());
        wv_day.setCurrentItem(day_s - 1);
    }

    public void setData(ISelectCallback callback) {
        this.mCallback = callback;
    }

    public int getYear_c() {
        return year_c;
    }

    /**
     * Only the field changes; the adapters read year_c when asked for counts or labels, but no
     * wheel is rebuilt here.
     */
    public void setYear_c(int year_c) {
        this.year_c = year_c;
    }

    /**
     * Returns the number of days in a zero-based month. The day is set to 1 before the month, so a
     * current day such as the 31st cannot push a shorter month into the next one. Rolling the day
     * back by one from the 1st wraps to the month's last day without changing the month: month 3
     * (April) gives 30, and month 1 (February) of a leap year gives 29.
     */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.DATE, 1);
        a.set(Calendar.MONTH, month);
        a.roll(Calendar.DATE, -1);
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }
}
