/*
 * Holds the display flags of one calendar day and exposes them as custom drawable states, so
 * state-list backgrounds and text colours can match them. Each setter stores its flag and calls
 * refreshDrawableState only when the value changes; this makes the view rebuild its state through
 * onCreateDrawableState. The day's TextView must be supplied through setDayOfMonthTextView before
 * setText or getDayOfMonthTextView is called.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.squareup.timessquare.MonthCellDescriptor.RangeState;
import com.torlera.android.R;

/**
 * The view of one day. Its states (selectable, current month, today, place in a range, status0,
 * status1) are drawable states, so the cell's background and text colours follow them.
 */
public class CalendarCellView extends FrameLayout {
    /**
     * Each array holds one custom attribute. It is merged into the drawable state while its flag
     * is set, so selectors can match it.
     */
    private static final int[] STATE_SELECTABLE = {R.attr.tsquare_state_selectable};
    private static final int[] STATE_CURRENT_MONTH = {R.attr.tsquare_state_current_month};
    private static final int[] STATE_TODAY = {R.attr.tsquare_state_today};
    private static final int[] STATE_RANGE_FIRST = {R.attr.tsquare_state_range_first};
    private static final int[] STATE_RANGE_MIDDLE = {R.attr.tsquare_state_range_middle};
    private static final int[] STATE_RANGE_LAST = {R.attr.tsquare_state_range_last};
    private static final int[] STATE_STATUS0 = {R.attr.tsquare_state_status0};
    private static final int[] STATE_STATUS1 = {R.attr.tsquare_state_status1};

    private boolean isSelectable;
    private boolean isCurrentMonth;
    private boolean isToday;
    private boolean status0;
    private boolean status1;
    private RangeState rangeState = RangeState.NONE;
    private TextView dayOfMonthTextView;

    public CalendarCellView(Context context) {
        super(context);
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setSelectable(boolean selectable) {
        // Skipping unchanged values avoids rebuilding the drawable state when a cell is bound
        // again with the same data.
        if (isSelectable != selectable) {
            isSelectable = selectable;
            refreshDrawableState();
        }
    }

    void setCurrentMonth(boolean currentMonth) {
        if (isCurrentMonth != currentMonth) {
            isCurrentMonth = currentMonth;
            refreshDrawableState();
        }
    }

    void setToday(boolean today) {
        if (isToday != today) {
            isToday = today;
            refreshDrawableState();
        }
    }

    void setRangeState(RangeState state) {
        if (rangeState != state) {
            rangeState = state;
            refreshDrawableState();
        }
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public void setSetStatus0(boolean status) {
        if (status0 != status) {
            status0 = status;
            refreshDrawableState();
        }
    }

    public void setSetStatus1(boolean status) {
        if (status1 != status) {
            status1 = status;
            refreshDrawableState();
        }
    }

    /** Sets the text of the day's text view (a day number, a label, or a day with its price). */
    public void setText(CharSequence text) {
        getDayOfMonthTextView().setText(text);
    }

    public void setDayOfMonthTextView(TextView textView) {
        dayOfMonthTextView = textView;
    }

    public TextView getDayOfMonthTextView() {
        // The text view comes from whoever builds the cell. Until it is set, setText fails here
        // with this exception rather than a null dereference.
        if (dayOfMonthTextView == null) {
            throw new IllegalStateException(
                    "You have to setDayOfMonthTextView in your custom DayViewAdapter.");
        }
        return dayOfMonthTextView;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Six extra slots cover the most states merged below: five booleans plus one range state.
        // For example, all flags true with rangeState MIDDLE merges six arrays; fewer slots would
        // overflow the array that mergeDrawableStates writes into.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 6);
        if (isSelectable) {
            mergeDrawableStates(drawableState, STATE_SELECTABLE);
        }
        if (isCurrentMonth) {
            mergeDrawableStates(drawableState, STATE_CURRENT_MONTH);
        }
        if (isToday) {
            mergeDrawableStates(drawableState, STATE_TODAY);
        }
        if (status0) {
            mergeDrawableStates(drawableState, STATE_STATUS0);
        }
        if (status1) {
            mergeDrawableStates(drawableState, STATE_STATUS1);
        }
        // The range states exclude each other, so at most one of them is merged; NONE adds
        // nothing.
        if (rangeState == RangeState.FIRST) {
            mergeDrawableStates(drawableState, STATE_RANGE_FIRST);
        } else if (rangeState == RangeState.MIDDLE) {
            mergeDrawableStates(drawableState, STATE_RANGE_MIDDLE);
        } else if (rangeState == RangeState.LAST) {
            mergeDrawableStates(drawableState, STATE_RANGE_LAST);
        }
        return drawableState;
    }
}
