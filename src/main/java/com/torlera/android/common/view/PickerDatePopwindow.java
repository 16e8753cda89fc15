/*
 * Shows a calendar in a popup where the user picks a date range, then hands the result to a finish
 * listener. onCreateView builds the calendar through PickerDateView in RANGE mode and wires the
 * clear and finish buttons to onClick. show revalidates the calendar each time the popup opens. On
 * finish, selectFinish reads the selected dates and does one of three things: it reports them, it
 * reports null when nothing is chosen, or it keeps the popup open with a prompt when only one date
 * is picked.
 */
package com.torlera.android.common.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.torlera.android.R;
import com.torlera.android.common.interactor.DataCallbackListener;
import com.torlera.android.common.utils.CommonPopup;
import com.torlera.android.common.utils.ToastUtil;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;
import java.util.List;

/**
 * @ClassName: PickerDatePopwindow
 * @Description: 日期选择
 */
public class PickerDatePopwindow extends CommonPopup implements CalendarPickerView.DateSelectableFilter, CalendarPickerView.OnInvalidDateSelectedListener, View.OnClickListener {
    /**
     * Receives the range on finish. It may stay null, in which case finishing only dismisses.
     */
    private DataCallbackListener<List<Date>> listener;
    /**
     * Set in onCreateView, so validateAndUpdate, onClick and selectFinish rely on the view having
     * been created first.
     */
    private PickerDateView pickerDateView;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.view_date_select, null);
        CalendarPickerView calendar_view = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        view.findViewById(R.id.id_clear).setOnClickListener(this);
        view.findViewById(R.id.id_finish).setOnClickListener(this);
        pickerDateView = new PickerDateView(calendar_view);
        pickerDateView.setTextContext(getContext().getString(R.string.today),getContext().getString(R.string.check_in),getContext().getString(R.string.go_away));
        // This popup serves as both the selectable-date filter and the invalid-date handler. RANGE
        // lets the user mark a start and an end.
        pickerDateView.calendarAdapter(this, this, CalendarPickerView.SelectionMode.RANGE);
        return view;
    }

    public void validateAndUpdate() {
        pickerDateView.validateAndUpdate();
    }

    public PickerDatePopwindow(Activity context) {
        super(context);
        // Initialised here so the toasts raised from onInvalidDateSelected and oneSelect have an
        // application context.
        ToastUtil.init(context.getApplication());
    }

    @Override
    public void show(View viewparet) {
        super.show(viewparet);
        // Runs after super.show, so the calendar is revalidated on every opening and not only when
        // the view is first created.
        validateAndUpdate();
    }

    @Override
    public boolean isDateSelectable(Date date) {
        // Accepts every date the calendar asks about.
        return true;
    }

    @Override
    public void onInvalidDateSelected(Date date) {
        ToastUtil.show(getContext().getString(R.string.no_select_old_date));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_finish:
                selectFinish();
                break;
            case R.id.id_clear:
                pickerDateView.clearSelections();
                break;
        }
    }

    private void oneSelect() {
        List<Date> list = pickerDateView.getSelectedDates();
        if (list.size() == 1) {
            ToastUtil.show(getContext().getString(R.string.select_depart_date));
        }
    }
    private void selectFinish() {
        List<Date> list = pickerDateView.getSelectedDates();
        // Two or more dates (for example check-in and check-out) are passed on and close the
        // popup. Exactly one date keeps the popup open and prompts for the second. No dates, or a
        // null list, sends null so the listener can treat it as cleared, and then the popup
        // closes.
        if (list != null && list.size() != 0) {
            if (list.size() > 1) {
                if (listener != null) {
                    listener.callback(list);
                }
                dismiss();
            } else {
                oneSelect();
            }
        } else {
            if (listener != null) {
                listener.callback(null);
            }
            dismiss();
        }
    }

    public void setFinishListener(DataCallbackListener<List<Date>> mDataCallbackListener) {
        this.listener = mDataCallbackListener;
    }
}
