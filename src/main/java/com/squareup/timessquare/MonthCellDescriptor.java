package com.squareup.timessquare;

import java.util.Date;

/**
 * One day cell of a month grid: its date, whether it is selected and where it stands in a range,
 * and two status flags that decorators set from the day's data (for example a booked or a closed
 * day) and that the selection listeners read.
 */
public class MonthCellDescriptor {

    public enum RangeState {
        NONE, FIRST, MIDDLE, LAST
    }

    private final Date date;
    private final int value;
    private final boolean isCurrentMonth;
    private final boolean isToday;
    private boolean isSelected;
    private RangeState rangeState = RangeState.NONE;
    private boolean setStatus0;
    private boolean setStatus1;

    MonthCellDescriptor(Date date, boolean currentMonth, boolean today, int value) {
        this.date = date;
        this.isCurrentMonth = currentMonth;
        this.isToday = today;
        this.value = value;
    }

    public Date getDate() {
        return date;
    }

    /** The day of the month. */
    public int getValue() {
        return value;
    }

    /** False for the days of the neighbouring months that fill the first and last week rows. */
    boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isToday() {
        return isToday;
    }

    public boolean isSelected() {
        return isSelected;
    }

    void setSelected(boolean selected) {
        isSelected = selected;
    }

    public RangeState getRangeState() {
        return rangeState;
    }

    void setRangeState(RangeState rangeState) {
        this.rangeState = rangeState;
    }

    public boolean isSetStatus0() {
        return setStatus0;
    }

    public void setSetStatus0(boolean setStatus0) {
        this.setStatus0 = setStatus0;
    }

    /** A day with status1 set is taken: a range limited by setDateLimit ends at the first one. */
    public boolean isSetStatus1() {
        return setStatus1;
    }

    public void setSetStatus1(boolean setStatus1) {
        this.setStatus1 = setStatus1;
    }

    @Override
    public String toString() {
        return "MonthCellDescriptor{date=" + date + ", value=" + value + ", isCurrentMonth="
                + isCurrentMonth + ", isSelected=" + isSelected + ", isToday=" + isToday
                + ", rangeState=" + rangeState + ", status0=" + setStatus0 + ", status1="
                + setStatus1 + '}';
    }
}
