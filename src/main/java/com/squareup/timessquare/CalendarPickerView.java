package com.squareup.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.Date;
import java.util.List;

/**
 * A scrolling list of months to pick dates from. It must be set up with {@link #init(Date, Date)};
 * the returned FluentInitializer sets the selection mode, a selected date or display-only.
 */
public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        /** One date; a new pick replaces it and picking it again unselects it. */
        SINGLE,
        /** Any number of dates; picking a selected date unselects it. */
        MULTIPLE,
        /** A range: first day, last day and the days between. */
        RANGE,
        /**
         * A range whose last day may be held within a limit (setDateLimit): for example not past
         * the next booked day.
         */
        RANGE_LIMIT
    }

    private final CalendarModel model;
    private final MonthAdapter adapter = new MonthAdapter();

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setDividerHeight(0);
        model = new CalendarModel(context, new Runnable() {
            @Override
            public void run() {
                redraw();
            }
        });
    }

    /**
     * Shows the months from minDate's to maxDate's; days from minDate (inclusive) to maxDate
     * (exclusive) can be picked, whatever their time of day. Clears the selection and sets
     * {@link SelectionMode#SINGLE}.
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        model.init(minDate, maxDate);
        return new FluentInitializer(model);
    }

    public static class FluentInitializer {
        private final CalendarModel model;

        FluentInitializer(CalendarModel model) {
            this.model = model;
        }

        public FluentInitializer inMode(SelectionMode mode) {
            model.setSelectionMode(mode);
            return this;
        }

        public FluentInitializer withSelectedDate(Date selectedDate) {
            model.selectDate(selectedDate);
            return this;
        }

        /** Shows the calendar without letting a date be picked. */
        public FluentInitializer displayOnly() {
            model.setDisplayOnly(true);
            return this;
        }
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

    /**
     * Labels drawn by the calendar itself: today's text in place of its number, and the texts
     * under the first and the last day of the selection (for example check-in and departure).
     * A null label is not drawn.
     */
    public void setTextContext(String todayText, String firstText, String lastText) {
        model.setTextContext(todayText, firstText, lastText);
    }

    /**
     * In {@link SelectionMode#RANGE_LIMIT}, while only the range's first day (date) is picked, its
     * last day may not pass the first later day whose status1 is set (a taken day); with inclusive
     * that day itself may end the range. Other days are refused as invalid.
     */
    public void setDateLimit(Date date, boolean inclusive) {
        model.setDateLimit(date, inclusive);
    }

    /** Replaces the range limit by the given bounds (inclusive); (null, null) lifts it. */
    public void setUnDateLimit(Date minDate, Date maxDate) {
        model.setUnDateLimit(minDate, maxDate);
    }

    /** Clears the selection; the date listener hears of the unselected days. */
    public void clearSelections() {
        model.clearSelections();
    }

    /** Takes one day out of the selection, without telling the listeners. */
    public void unSelectDate(MonthCellDescriptor cell) {
        model.unSelectDate(cell);
    }

    /** The first selected date, or null. */
    public Date getSelectedDate() {
        return model.getSelectedDate();
    }

    /** The selected dates in order; for a range every day from the first to the last. */
    public List<Date> getSelectedDates() {
        return model.getSelectedDates();
    }

    /** Scrolls to the month of date; false if the calendar doesn't show it. */
    public boolean scrollToDate(Date date) {
        final int index = model.monthIndexOf(date);
        if (index < 0) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                setSelection(index);
            }
        });
        return true;
    }

    public void setCustomDayView(DayViewAdapter dayViewAdapter) {
        model.setDayViewAdapter(dayViewAdapter);
    }

    public void setDecorators(List<CalendarCellDecorator> decorators) {
        model.setDecorators(decorators);
    }

    public void setDateSelectableFilter(DateSelectableFilter listener) {
        model.setDateSelectableFilter(listener);
    }

    public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener listener) {
        model.setOnInvalidDateSelectedListener(listener);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        model.setOnDateSelectedListener(listener);
    }

    public void setOnDateSelectable(OnDateSelectable listener) {
        model.setOnDateSelectable(listener);
    }

    public void setOnStateDateSelectedListener(OnStateDateSelectedListener listener) {
        model.setOnStateDateSelectedListener(listener);
    }

    private class MonthAdapter extends BaseAdapter {
        @Override
        public boolean isEnabled(int position) {
            // The day cells take the taps, not the month rows.
            return false;
        }

        @Override
        public int getCount() {
            return model.months.size();
        }

        @Override
        public Object getItem(int position) {
            return model.months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MonthView monthView = (MonthView) convertView;
            if (monthView == null || monthView.dayViewAdapter != model.dayViewAdapter) {
                monthView = new MonthView(getContext(), model);
            }
            monthView.bind(position);
            return monthView;
        }
    }

    /** Hears a user's pick of a date and of a selected date that the pick unselected. */
    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    /** Hears a pick of a date that can't be picked. */
    public interface OnInvalidDateSelectedListener {
        void onInvalidDateSelected(Date date);
    }

    /** Decides which dates can be picked. */
    public interface DateSelectableFilter {
        boolean isDateSelectable(Date date);
    }

    /** Hears of a picked day before the pick changes its selection. */
    public interface OnDateSelectable {
        void onDateSelectable(MonthCellDescriptor cell);
    }

    /** Asked, before a pick, whether the day's status lets it be picked; false refuses the pick. */
    public interface OnStateDateSelectedListener {
        boolean onStateSelected(MonthCellDescriptor cell);
    }
}
