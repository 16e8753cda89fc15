/*
 * Shows a range calendar in a popup and hands the chosen dates to a listener when the finish
 * button is pressed. createContentView builds a CalendarController over the layout's calendar,
 * labels it, and sets it up in RANGE mode with this class as both the date filter and the
 * invalid-date listener. showAt refreshes the calendar on every show. confirmDates reports null
 * for no selection and reports the list once it holds more than one date. When only one date is
 * picked, it keeps the popup open and shows a hint.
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

public class DateSelectPopup extends PopupWindowBase implements View.OnClickListener,
        CalendarPickerView.DateSelectableFilter, CalendarPickerView.OnInvalidDateSelectedListener {

    private ValueCallback<List<Date>> datesListener;
    private CalendarController calendarController;

    /**
     * A single selected date means the range has a start but no end, so the user is asked for the
     * other date.
     */
    private void showDepartDateHint() {
        if (calendarController.getSelectedDates().size() == 1) {
            ToastUtil.show(getActivity().getString(R.string.select_depart_date));
        }
    }

    private void confirmDates() {

        List<Date> selectedDates = calendarController.getSelectedDates();
        // An empty selection still closes the popup and sends null, so the listener must accept
        // null as meaning no dates.
        if (selectedDates == null || selectedDates.size() == 0) {
            if (datesListener != null) {
                datesListener.accept(null);
            }
            dismiss();
            return;
        }

        if (selectedDates.size() > 1) {
            if (datesListener != null) {
                datesListener.accept(selectedDates);
            }
            dismiss();
        } else {
            showDepartDateHint();
        }
    }

    public DateSelectPopup(Activity activity) {
        super(activity);
        // Toasts from the hint path and the invalid-date path go through ToastUtil, which is
        // initialised here with the application.
        ToastUtil.init(activity.getApplication());
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater) {
        View v = layoutInflater.inflate(R.layout.view_date_select, null);
        CalendarPickerView calendarView = (CalendarPickerView) v.findViewById(R.id.calendar_view);
        v.findViewById(R.id.id_clear).setOnClickListener(this);
        v.findViewById(R.id.id_finish).setOnClickListener(this);

        calendarController = new CalendarController(calendarView);
        calendarController.setLabels(getActivity().getString(R.string.today),
                getActivity().getString(R.string.check_in),
                getActivity().getString(R.string.go_away));
        calendarController.setupCalendar(this,
                this,
                CalendarPickerView.SelectionMode.RANGE);
        return v;
    }

    @Override
    public void showAt(View view) {
        super.showAt(view);
        refreshCalendar();
    }

    public void setDatesListener(ValueCallback<List<Date>> datesListener) {
        this.datesListener = datesListener;
    }

    public void refreshCalendar(){
        calendarController.refresh();
    }

    /**
     * Accepts every date, so this filter refuses no date inside the calendar's bounds.
     */
    @Override
    public boolean isDateSelectable(Date date) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_finish:
                confirmDates();
                break;
            case R.id.id_clear:
                calendarController.clearSelections();
                break;
        }
    }

    @Override
    public void onInvalidDateSelected(Date date) {
        ToastUtil.show(getActivity().getString(R.string.no_select_old_date));
    }
}
