/*
 * Lets the user pick a date range on a calendar and hands the picked dates to a registered
 * callback. onCreateView inflates the layout, wraps the calendar in a PickerDateView set to RANGE
 * mode, passes itself to calendarAdapter for both listener arguments, and routes the clear and
 * finish buttons to onClick. Finish reports null when nothing is picked, or the whole list when
 * two or more dates are picked, and then dismisses. A single picked date leaves the popup open
 * with a hint. If setFinishListener was not called, the popup still closes but the result goes
 * nowhere.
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
 * @ClassName: VehicleDatePopwindow.java
 * @Description: 订车日历选择类
 */
public class VehicleDatePopwindow extends CommonPopup implements CalendarPickerView.DateSelectableFilter,
        CalendarPickerView.OnInvalidDateSelectedListener, View.OnClickListener {

    private PickerDateView pickerDateView;
    private DataCallbackListener<List<Date>> listener;

    public VehicleDatePopwindow(Activity context) {
        super(context);
        // ToastUtil gets the application context here, before any hint in this popup calls
        // ToastUtil.show.
        ToastUtil.init(context.getApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.view_date_select, null);
        CalendarPickerView calendar_view = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        view.findViewById(R.id.id_clear).setOnClickListener(this);
        view.findViewById(R.id.id_finish).setOnClickListener(this);
        pickerDateView = new PickerDateView(calendar_view);
        pickerDateView.setTextContext(getContext().getString(R.string.today), getContext().getString(R.string.chartered),
                getContext().getString(R.string.chartered));
        pickerDateView.calendarAdapter(this, this, CalendarPickerView.SelectionMode.RANGE);
        return view;
    }

    @Override
    public boolean isDateSelectable(Date date) {
        // Every date passes this filter, so this class rejects no date itself.
        return true;
    }

    @Override
    public void onInvalidDateSelected(Date valueOf) {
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

    /**
     * Reads the selection again and shows the select_depart_date hint only when exactly one date
     * is picked.
     */
    private void oneSelect() {
        List<Date> list = pickerDateView.getSelectedDates();
        if (list.size() == 1) {
            ToastUtil.show(getContext().getString(R.string.select_depart_date));
        }
    }

    /**
     * Branches on the selection size: a null or empty list reports null and closes; two or more
     * dates, for example a start and an end date, report the full list and close; exactly one date
     * falls to oneSelect and the popup stays open for the second pick.
     */
    private void selectFinish() {
        List<Date> list = pickerDateView.getSelectedDates();
        if (list == null || list.size() == 0) {
            if (listener != null) listener.callback(null);
            this.dismiss();
        } else if (list.size() > 1) {
            if (listener != null) listener.callback(list);
            this.dismiss();
        } else {
            oneSelect();
        }
    }

    public void setFinishListener(DataCallbackListener<List<Date>> mDataCallbackListener) {
        this.listener = mDataCallbackListener;
    }
}
