/*
 * Wraps a single-selection calendar in a popup through CalendarController. The finish button
 * passes the selected dates to the callback and dismisses; the clear button only resets the
 * calendar. Every date passes the selectable filter, and the picker's invalid-date event shows a
 * toast.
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

public class DateRangeDialog extends PopupWindowBase implements View.OnClickListener, CalendarPickerView.DateSelectableFilter, CalendarPickerView.OnInvalidDateSelectedListener {

	private CalendarController calendarHelper;
	private ValueCallback<List<Date>> dateListener;

	public DateRangeDialog(Activity activity) {
		super(activity);
		// Initialises ToastUtil with the application so the toast in onInvalidDateSelected can be
		// shown.
		ToastUtil.init(activity.getApplication());
	}

	@Override
	public View createContentView(LayoutInflater layoutInflater) {
		View rootView = layoutInflater.inflate(R.layout.view_date_select, null);
		CalendarPickerView calendarPickerView = rootView.findViewById(R.id.calendar_view);

		rootView.findViewById(R.id.id_clear).setOnClickListener(this);
		rootView.findViewById(R.id.id_finish).setOnClickListener(this);

		calendarHelper = new CalendarController(calendarPickerView);
    	// Hands the controller three localized labels from string resources.
    	calendarHelper.setLabels(getActivity().getString(R.string.today), getActivity().getString(R.string.meals), getActivity().getString(R.string.go_away));
		// This dialog serves as both the date filter and the invalid-date listener. The selection
		// mode is SINGLE even though the result is a list.
		calendarHelper.setupCalendar(this, this, CalendarPickerView.SelectionMode.SINGLE);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_finish:
				confirmSelection();
				break;
			case R.id.id_clear:
				calendarHelper.clearSelections();
				break;
			default:
		}
	}

	private void confirmSelection() {
		List<Date> selectedDays = calendarHelper.getSelectedDates();
		// With no selection, the callback receives null and the popup stays open; only a non-null
		// list leads to dismiss.
		if (selectedDays == null)
		{
			if (dateListener != null)
				dateListener.accept(null);
			return;
		}
		if (dateListener != null) {
			dateListener.accept(selectedDays);
		}
		dismiss();
	}

	public void setDateListener(ValueCallback<List<Date>> rangeDateListener) {
		this.dateListener = rangeDateListener;
	}

	@Override
	public boolean isDateSelectable(Date date) {
		// Accepts every date, so this filter never blocks a selection.
		return true;
	}

	@Override
	public void onInvalidDateSelected(Date date)
	{
		// Runs when the calendar rejects a tapped date, and shows a fixed message from a string
		// resource.
		ToastUtil.show(getActivity().getString(R.string.no_select_old_date));
	}
}
