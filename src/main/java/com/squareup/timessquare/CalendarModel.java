package com.squareup.timessquare;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.squareup.timessquare.CalendarPickerView.SelectionMode;
import com.squareup.timessquare.MonthCellDescriptor.RangeState;
import com.torlera.android.R;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The months, day cells and selection rules behind CalendarPickerView and CalendarPickerPage.
 * The view that owns it passes a Runnable that redraws the view after a change.
 */
class CalendarModel {
    private static final Comparator<MonthCellDescriptor> BY_DATE =
            new Comparator<MonthCellDescriptor>() {
                @Override
                public int compare(MonthCellDescriptor a, MonthCellDescriptor b) {
                    return a.getDate().compareTo(b.getDate());
                }
            };

    private final Context context;
    private final Runnable redraw;
    final Locale locale = Locale.getDefault();
    final DateFormat weekdayNameFormat;
    private final DateFormat monthNameFormat;
    private final NumberFormat numberFormat = NumberFormat.getInstance(locale);

    final List<MonthDescriptor> months = new ArrayList<>();
    final List<List<List<MonthCellDescriptor>>> cells = new ArrayList<>();
    /** Selected cells in date order. */
    private final List<MonthCellDescriptor> selectedCells = new ArrayList<>();
    private Calendar minCal;
    private Calendar maxCal;
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private boolean displayOnly;
    /** Bounds (inclusive) for the end of an open range in RANGE_LIMIT mode; null is open. */
    private Date limitMin;
    private Date limitMax;

    DayViewAdapter dayViewAdapter = new DefaultDayViewAdapter();
    private List<CalendarCellDecorator> decorators;
    private CalendarCellView statusCell;
    private DayViewAdapter statusCellAdapter;
    private String todayText;
    private String firstText;
    private String lastText;

    private CalendarPickerView.DateSelectableFilter dateFilter;
    private CalendarPickerView.OnInvalidDateSelectedListener invalidDateListener;
    private CalendarPickerView.OnDateSelectedListener dateListener;
    private CalendarPickerView.OnDateSelectable dateSelectable;
    private CalendarPickerView.OnStateDateSelectedListener stateListener;

    CalendarModel(Context context, Runnable redraw) {
        this.context = context;
        this.redraw = redraw;
        monthNameFormat = new SimpleDateFormat(
                context.getString(R.string.tsquare_month_name_format), locale);
        weekdayNameFormat = new SimpleDateFormat(
                context.getString(R.string.tsquare_day_name_format), locale);
    }

    /**
     * Shows the months from minDate's to the one before maxDate; days from minDate (inclusive) to
     * maxDate (exclusive) can be picked. Clears the selection, the limit and display-only, and
     * sets SINGLE mode.
     */
    void init(Date minDate, Date maxDate) {
        minCal = midnight(minDate);
        maxCal = midnight(maxDate);
        selectionMode = SelectionMode.SINGLE;
        displayOnly = false;
        limitMin = null;
        limitMax = null;
        selectedCells.clear();
        months.clear();
        cells.clear();

        Calendar lastDay = (Calendar) maxCal.clone();
        lastDay.add(Calendar.MINUTE, -1);
        Calendar month = (Calendar) minCal.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (month.get(Calendar.YEAR) < lastDay.get(Calendar.YEAR)
                || (month.get(Calendar.YEAR) == lastDay.get(Calendar.YEAR)
                && month.get(Calendar.MONTH) <= lastDay.get(Calendar.MONTH))) {
            Date first = month.getTime();
            months.add(new MonthDescriptor(month.get(Calendar.MONTH), month.get(Calendar.YEAR),
                    first, monthNameFormat.format(first)));
            cells.add(monthCells(month));
            month.add(Calendar.MONTH, 1);
        }
        update();
    }

    /** The weeks of a month, each of seven days, neighbouring months' days filling the edges. */
    private List<List<MonthCellDescriptor>> monthCells(Calendar firstOfMonth) {
        Calendar today = Calendar.getInstance(locale);
        Calendar cal = (Calendar) firstOfMonth.clone();
        int month = cal.get(Calendar.MONTH);
        int offset = cal.getFirstDayOfWeek() - cal.get(Calendar.DAY_OF_WEEK);
        if (offset > 0) {
            offset -= 7;
        }
        cal.add(Calendar.DATE, offset);
        List<List<MonthCellDescriptor>> weeks = new ArrayList<>();
        do {
            List<MonthCellDescriptor> week = new ArrayList<>(7);
            for (int c = 0; c < 7; c++) {
                week.add(new MonthCellDescriptor(cal.getTime(), cal.get(Calendar.MONTH) == month,
                        sameDay(cal, today), cal.get(Calendar.DAY_OF_MONTH)));
                cal.add(Calendar.DATE, 1);
            }
            weeks.add(week);
        } while (cal.get(Calendar.MONTH) == month);
        return weeks;
    }

    /** Re-reads the status flags from the decorators and redraws. */
    void update() {
        refreshStatus();
        redraw.run();
    }

    /**
     * Decorators set the status flags from their data only when they draw a cell, but the
     * selection rules need them for days that are not on screen too: every day of the calendar is
     * drawn once into a cell view that is never shown.
     */
    private void refreshStatus() {
        if (statusCell == null || statusCellAdapter != dayViewAdapter) {
            statusCell = new CalendarCellView(context);
            dayViewAdapter.makeCellView(statusCell);
            statusCellAdapter = dayViewAdapter;
        }
        for (List<List<MonthCellDescriptor>> month : cells) {
            for (List<MonthCellDescriptor> week : month) {
                for (MonthCellDescriptor cell : week) {
                    cell.setSetStatus0(false);
                    cell.setSetStatus1(false);
                    if (cell.isCurrentMonth()) {
                        bindCell(statusCell, cell);
                    }
                }
            }
        }
    }

    /** Shows a day in a cell view: its states, its text, then what the decorators add. */
    void bindCell(CalendarCellView cellView, MonthCellDescriptor cell) {
        cellView.setTag(cell);
        cellView.setEnabled(cell.isCurrentMonth());
        cellView.setClickable(!displayOnly);
        cellView.setSelectable(isSelectable(cell));
        cellView.setSelected(cell.isSelected());
        cellView.setCurrentMonth(cell.isCurrentMonth());
        cellView.setToday(cell.isToday());
        cellView.setRangeState(cell.getRangeState());
        cellView.setSetStatus0(cell.isSetStatus0());
        cellView.setSetStatus1(cell.isSetStatus1());
        cellView.setText(cellText(cell));
        if (decorators != null) {
            for (CalendarCellDecorator decorator : decorators) {
                decorator.decorate(cellView, cell);
            }
        }
    }

    /**
     * The day number; with labels from setTextContext, "today" in place of today's number, and
     * the first label under a single selected day or a range's first day, the last label under a
     * range's last day.
     */
    private CharSequence cellText(MonthCellDescriptor cell) {
        String number = numberFormat.format(cell.getValue());
        if (!cell.isCurrentMonth()) {
            return number;
        }
        String label = null;
        if (cell.getRangeState() == RangeState.FIRST
                || (cell.isSelected() && cell.getRangeState() == RangeState.NONE)) {
            label = firstText;
        } else if (cell.getRangeState() == RangeState.LAST) {
            label = lastText;
        }
        if (label != null) {
            SpannableString text = new SpannableString(number + "\n" + label);
            text.setSpan(new RelativeSizeSpan(0.7f), number.length(), text.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return text;
        }
        if (cell.isToday() && todayText != null) {
            return todayText;
        }
        return number;
    }

    /** A day of the shown month, from minDate to before maxDate, that the filter lets through. */
    private boolean isInWindow(MonthCellDescriptor cell) {
        Date date = cell.getDate();
        return cell.isCurrentMonth()
                && !date.before(minCal.getTime()) && date.before(maxCal.getTime())
                && (dateFilter == null || dateFilter.isDateSelectable(date));
    }

    /** In the window and, while a RANGE_LIMIT range has only its first day, within the limit. */
    private boolean isSelectable(MonthCellDescriptor cell) {
        if (!isInWindow(cell)) {
            return false;
        }
        if (selectionMode != SelectionMode.RANGE_LIMIT || selectedCells.size() != 1) {
            return true;
        }
        Date date = cell.getDate();
        return (limitMin == null || !date.before(midnight(limitMin).getTime()))
                && (limitMax == null || !date.after(midnight(limitMax).getTime()));
    }

    /**
     * A tap on a day. A day that can't be picked goes to the invalid-date listener; the state
     * listener may refuse the day; otherwise the OnDateSelectable hears of the day (before its
     * selection changes), the selection changes and the date listener hears whether it was
     * selected or unselected.
     */
    void handleClick(MonthCellDescriptor cell) {
        if (displayOnly) {
            return;
        }
        Date date = cell.getDate();
        if (!isSelectable(cell)) {
            if (invalidDateListener != null) {
                invalidDateListener.onInvalidDateSelected(date);
            }
            return;
        }
        if (stateListener != null && !stateListener.onStateSelected(cell)) {
            return;
        }
        if (dateSelectable != null) {
            dateSelectable.onDateSelectable(cell);
        }
        boolean selected = select(cell);
        redraw.run();
        if (dateListener != null) {
            if (selected) {
                dateListener.onDateSelected(date);
            } else {
                dateListener.onDateUnselected(date);
            }
        }
    }

    /**
     * Applies the selection mode to a picked day; returns false when the pick unselected it.
     * SINGLE: the day replaces the selection; picking the selected day unselects it.
     * MULTIPLE: the day is added, or removed when it was selected.
     * RANGE and RANGE_LIMIT: the first pick starts a range, a later day ends it and selects every
     * day between; an earlier day, or any pick after a whole range, starts a new range; picking
     * the lone first day unselects it.
     */
    private boolean select(MonthCellDescriptor cell) {
        switch (selectionMode) {
            case SINGLE:
                if (cell.isSelected()) {
                    unselect(cell);
                    return false;
                }
                clearOldSelections();
                break;
            case MULTIPLE:
                if (cell.isSelected()) {
                    unselect(cell);
                    return false;
                }
                break;
            default:
                if (selectedCells.size() == 1 && cell.isSelected()) {
                    unselect(cell);
                    return false;
                }
                if (selectedCells.size() > 1 || (selectedCells.size() == 1
                        && cell.getDate().before(selectedCells.get(0).getDate()))) {
                    clearOldSelections();
                }
                break;
        }
        cell.setSelected(true);
        selectedCells.add(cell);
        if (isRangeMode() && selectedCells.size() == 2) {
            fillRange(selectedCells.get(0), cell);
        }
        Collections.sort(selectedCells, BY_DATE);
        return true;
    }

    private boolean isRangeMode() {
        return selectionMode == SelectionMode.RANGE || selectionMode == SelectionMode.RANGE_LIMIT;
    }

    /** Selects the days between first and last and marks the range's first, middle and last days. */
    private void fillRange(MonthCellDescriptor first, MonthCellDescriptor last) {
        first.setRangeState(RangeState.FIRST);
        last.setRangeState(RangeState.LAST);
        for (List<List<MonthCellDescriptor>> month : cells) {
            for (List<MonthCellDescriptor> week : month) {
                for (MonthCellDescriptor day : week) {
                    if (day.getDate().after(first.getDate()) && day.getDate().before(last.getDate())
                            && isInWindow(day)) {
                        day.setSelected(true);
                        day.setRangeState(RangeState.MIDDLE);
                        selectedCells.add(day);
                    }
                }
            }
        }
    }

    private void unselect(MonthCellDescriptor cell) {
        cell.setSelected(false);
        cell.setRangeState(RangeState.NONE);
        selectedCells.remove(cell);
    }

    /** Clears the selection; the date listener hears of each day, of a range only of its ends. */
    private void clearOldSelections() {
        List<MonthCellDescriptor> old = new ArrayList<>(selectedCells);
        selectedCells.clear();
        for (int i = 0; i < old.size(); i++) {
            MonthCellDescriptor cell = old.get(i);
            cell.setSelected(false);
            cell.setRangeState(RangeState.NONE);
            if (dateListener != null
                    && (!isRangeMode() || i == 0 || i == old.size() - 1)) {
                dateListener.onDateUnselected(cell.getDate());
            }
        }
    }

    /** Selects a day as a pick would (the days it clears are reported); false if it can't be picked. */
    boolean selectDate(Date date) {
        Calendar wanted = midnight(date);
        for (List<List<MonthCellDescriptor>> month : cells) {
            for (List<MonthCellDescriptor> week : month) {
                for (MonthCellDescriptor cell : week) {
                    if (cell.isCurrentMonth() && cell.getDate().equals(wanted.getTime())) {
                        if (!isSelectable(cell)) {
                            return false;
                        }
                        if (!cell.isSelected()) {
                            select(cell);
                            redraw.run();
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    void clearSelections() {
        clearOldSelections();
        redraw.run();
    }

    /** Takes one day out of the selection, without telling the listeners. */
    void unSelectDate(MonthCellDescriptor cell) {
        if (cell.isSelected()) {
            unselect(cell);
            redraw.run();
        }
    }

    Date getSelectedDate() {
        return selectedCells.isEmpty() ? null : selectedCells.get(0).getDate();
    }

    List<Date> getSelectedDates() {
        List<Date> dates = new ArrayList<>();
        for (MonthCellDescriptor cell : selectedCells) {
            dates.add(cell.getDate());
        }
        return dates;
    }

    /**
     * Limits the end of a RANGE_LIMIT range that starts at date: it may not pass the first later
     * day whose status1 is set (a taken day). With inclusive that day may end the range (a stay
     * may end on a booked day), else the range ends before it.
     */
    void setDateLimit(Date date, boolean inclusive) {
        Date start = midnight(date).getTime();
        MonthCellDescriptor taken = null;
        for (List<List<MonthCellDescriptor>> month : cells) {
            for (List<MonthCellDescriptor> week : month) {
                for (MonthCellDescriptor cell : week) {
                    if (taken == null && cell.isCurrentMonth() && cell.isSetStatus1()
                            && cell.getDate().after(start)) {
                        taken = cell;
                    }
                }
            }
        }
        limitMin = start;
        limitMax = null;
        if (taken != null) {
            Calendar end = midnight(taken.getDate());
            if (!inclusive) {
                end.add(Calendar.DATE, -1);
            }
            limitMax = end.getTime();
        }
        redraw.run();
    }

    /** Replaces the limit by the given bounds (inclusive); null bounds leave the range unlimited. */
    void setUnDateLimit(Date minDate, Date maxDate) {
        limitMin = minDate;
        limitMax = maxDate;
        redraw.run();
    }

    void setSelectionMode(SelectionMode mode) {
        selectionMode = mode;
        redraw.run();
    }

    void setDisplayOnly(boolean displayOnly) {
        this.displayOnly = displayOnly;
        redraw.run();
    }

    void setTextContext(String today, String first, String last) {
        todayText = today;
        firstText = first;
        lastText = last;
        redraw.run();
    }

    void setDecorators(List<CalendarCellDecorator> decorators) {
        this.decorators = decorators;
        update();
    }

    void setDayViewAdapter(DayViewAdapter adapter) {
        dayViewAdapter = adapter;
        update();
    }

    void setDateSelectableFilter(CalendarPickerView.DateSelectableFilter filter) {
        dateFilter = filter;
    }

    void setOnInvalidDateSelectedListener(CalendarPickerView.OnInvalidDateSelectedListener l) {
        invalidDateListener = l;
    }

    void setOnDateSelectedListener(CalendarPickerView.OnDateSelectedListener l) {
        dateListener = l;
    }

    void setOnDateSelectable(CalendarPickerView.OnDateSelectable l) {
        dateSelectable = l;
    }

    void setOnStateDateSelectedListener(CalendarPickerView.OnStateDateSelectedListener l) {
        stateListener = l;
    }

    /** Index of the month that holds date, or -1. */
    int monthIndexOf(Date date) {
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(date);
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).getMonth() == cal.get(Calendar.MONTH)
                    && months.get(i).getYear() == cal.get(Calendar.YEAR)) {
                return i;
            }
        }
        return -1;
    }

    private Calendar midnight(Date date) {
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
