/*
 * Popup holding a range-mode calendar with clear and finish buttons that reports the picked dates
 * through a ValueCallback. createContentView wraps the calendar in a CalendarController. It passes
 * this class as a filter that accepts every date and as the handler that shows a toast for invalid
 * picks. Finish sends null when nothing is picked and the date list when more than one date is
 * picked. With exactly one date it shows a hint and stays open. Clear empties the selection
 * without closing.
 */
package com.torlera.android.common.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.torlera.android.R;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.utils.PopupWindowBase;
import com.torlera.android.common.utils.ToastUtil;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;
import java.util.List;

public class DatePopup extends PopupWindowBase implements View.OnClickListener,
        CalendarPickerView.DateSelectableFilter, CalendarPickerView.OnInvalidDateSelectedListener {
    private ValueCallback<List<Date>> dateListener;
    private CalendarController calendarHelper;

    public DatePopup(Activity context) {
        super(context);
        // ToastUtil gets the application context here because every toast in this class goes
        // through it.
        ToastUtil.init(context.getApplication());
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.view_date_select, null);
        CalendarPickerView calendarView = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        view.findViewById(R.id.id_clear).setOnClickListener(this);
        view.findViewById(R.id.id_finish).setOnClickListener(this);

        calendarHelper = new CalendarController(calendarView);
        calendarHelper.setLabels(getActivity().getString(R.string.today),
                getActivity().getString(R.string.chartered),
                getActivity().getString(R.string.chartered));
        calendarHelper.setupCalendar(this, this, CalendarPickerView.SelectionMode.RANGE);
        return view;
    }

    public void setDateListener(ValueCallback<List<Date>> dateListener) {
        this.dateListener = dateListener;
    }

    @Override
    public boolean isDateSelectable(Date date) {
        // Every date passes this filter.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_finish:
                confirmSelection();
                break;
            case R.id.id_clear:
                // Only the selection is reset; the popup stays open and the listener is not
                // called.
                calendarHelper.clearSelections();
                break;
        }
    }

    private void confirmSelection() {
        List<Date> dates = calendarHelper.getSelectedDates();
        // An empty selection still counts as a finish: the listener receives null, not an empty
        // list, and the popup closes.
        if (dates == null || dates.size() == 0) {
            if (dateListener != null) {
                dateListener.accept(null);
            }
            dismiss();
            return;
        }
        // A range needs two taps. If only the 3rd is picked, the hint shows and the popup stays
        // open. If the 3rd and then the 5th are picked, every date the controller returns is
        // passed on.
        if (dates.size() > 1) {
            if (dateListener != null) {
                dateListener.accept(dates);
            }
            dismiss();
        } else {
            showDepartDateHint();
        }
    }

    private void showDepartDateHint() {
        // Re-reads the selection, and the toast shows only while exactly one date is picked.
        if (calendarHelper.getSelectedDates().size() == 1) {
            ToastUtil.show(this.getActivity().getString(R.string.select_depart_date));
        }
    }

    @Override
    public void onInvalidDateSelected(Date date) {
        ToastUtil.show(this.getActivity().getString(R.string.no_select_old_date));
    }
}
