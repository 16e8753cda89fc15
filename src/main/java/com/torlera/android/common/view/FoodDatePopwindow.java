/*
 * Shows a single-date calendar popup with clear and finish buttons and hands the selected dates to
 * a listener. onCreateView wraps the CalendarPickerView in a PickerDateView, which holds the
 * selection, and registers this class as its date filter and invalid-date listener. Finish reads
 * the selection from pickerDateView and passes it to the listener, closing the popup only when the
 * list is not null. Clear empties the selection and keeps the popup open.
 */
package com.torlera.android.common.view;

import android.annotation.SuppressLint;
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

public class FoodDatePopwindow extends CommonPopup implements CalendarPickerView.DateSelectableFilter, CalendarPickerView.OnInvalidDateSelectedListener, View.OnClickListener {

    private DataCallbackListener<List<Date>> listener;
    private PickerDateView                   pickerDateView;

    public FoodDatePopwindow(Activity context) {
        super(context);
        // Set up here so that it is ready before any toast below is shown.
        ToastUtil.init(context.getApplication());
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.view_date_select, null);
        CalendarPickerView calendar_view = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        view.findViewById(R.id.id_clear).setOnClickListener(this);
        view.findViewById(R.id.id_finish).setOnClickListener(this);

        pickerDateView = new PickerDateView(calendar_view);
        pickerDateView.setTextContext(
                getContext().getString(R.string.today), getContext().getString(R.string.meals), getContext().getString(R.string.go_away));
        // SINGLE mode keeps at most one date selected, with this class acting as both the filter
        // and the invalid-date handler.
        pickerDateView.calendarAdapter(this, this, CalendarPickerView.SelectionMode.SINGLE);
        return view;
    }

    @Override
    public boolean isDateSelectable(Date date) {
        // Every date passes this filter, so this class greys out no day.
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
        default:
            break;
        }
    }

    private void oneSelect() {
        List<Date> list = pickerDateView.getSelectedDates();
        // Shows the toast only when exactly one date is selected.
        if (list.size() == 1) {
            ToastUtil.show(getContext().getString(R.string.select_depart_date));
        }
    }

    private void selectFinish() {
        List<Date> list = pickerDateView.getSelectedDates();
        // On a null selection the listener gets null and the popup stays open for another try.
        if (list == null) {
            if (listener != null) {
                listener.callback(null);
            }

        } else {
            if (listener != null) {
                listener.callback(list);
            }

            dismiss();
        }
    }


    public void setFinishListener(DataCallbackListener<List<Date>> mDataCallbackListener) {
        this.listener = mDataCallbackListener;
    }
}
