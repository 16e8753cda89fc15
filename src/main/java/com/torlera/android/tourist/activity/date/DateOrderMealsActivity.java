/*
 * Lets the user pick a single meal date on a calendar without price decorations and returns it to
 * the caller as date_time. onCreate sets the title, a single-selection calendar from now to one
 * year ahead, and the confirm button. Selecting a date writes it into the text view in a
 * year-month-day pattern, and unselecting clears the text and disables the button. Tapping confirm
 * with a date set finishes with RESULT_OK.
 */
package com.torlera.android.tourist.activity.date;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.date_selector.decorator.CellViewAdapter;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.DefaultDayViewAdapter;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 美食的日期选择
 * 
 */
@ContentView(R.layout.activity_date_meals)
public class DateOrderMealsActivity extends BaseActivity implements
		View.OnClickListener, CalendarPickerView.OnDateSelectedListener {

	@ViewInject(R.id.text_time)
	private TextView selectedDateText;
	@ViewInject(R.id.id_finish)
	private Button confirmButton;
	@ViewInject(R.id.calendar_view)
	private CalendarPickerView calendarView;

	private CellViewAdapter cellAdapter;
	private final String titleKey = "title_key";

	private void setupAll() {
		initTitle();
		initCalendar();
		bindListeners();
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(this);
		// The button starts out enabled, so confirmSelection still checks for a missing date
		// itself.
		confirmButton.setEnabled(true);
		// post defers onCalendarReady until the UI thread handles the queued task, after onCreate
		// has returned.
		selectedDateText.post(new Runnable() {
			@Override
			public void run() {
				onCalendarReady();
			}
		});
	}

	private void initCalendar() {
		cellAdapter = new CellViewAdapter();
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, 0);
		// Only the first label is supplied, the today string; the other two are passed as null.
		calendarView.setTextContext(
				getString(R.string.today),
				null,
				null);
		calendarView.setCustomDayView(new DefaultDayViewAdapter());
		calendarView.setDecorators(Collections.<CalendarCellDecorator> emptyList());
		calendarView.init(lastYear.getTime(), nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE);
		calendarView.setOnDateSelectedListener(this);

	}

	private void initTitle() {
		// The left title button shows text instead of its image.
		this.setTitleLeftText("\u53d6\u6d88");
		this.setTitleViewLeftButtonImage(false);
		String title = null;
		if (getIntent().hasExtra(titleKey)) {
			title = getIntent().getStringExtra(titleKey);
		}
		if (title == null)
			title = "\u9009\u62e9\u5c31\u9910\u65e5\u671f";
		setTitle(title);
	}

	/**
	 * With no date selected the user gets a toast and the screen stays open. Otherwise the chosen
	 * Date, which is Serializable, goes back as an extra.
	 */
	private void confirmSelection() {
		Date date = calendarView.getSelectedDate();
		if (date != null) {
			Intent data = new Intent();
			data.putExtra("date_time", date);
			setResult(RESULT_OK, data);
			this.finish();
		} else {
			ToastUtil.show(getString(R.string.select_meals_date));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupAll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDateSelected(Date date) {
		confirmButton.setEnabled(true);
		selectedDateText
				.setText(TimeUtils.formatDate(date, "yyyy\u5e74MM\u6708dd\u65e5"));
	}

	@Override
	public void onDateUnselected(Date date) {
		// Disabling here pairs with the re-enabling in onDateSelected, so the button follows the
		// selection.
		confirmButton.setEnabled(false);
		selectedDateText.setText("");
	}

	private void onCalendarReady() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_finish:
			confirmSelection();
			break;
		default:
			break;
		}
	}
}
