/*
 * Lets the user pick a charter period on a price-decorated calendar and returns every selected day
 * with its price and the total to the caller. As in DateOrderHouseActivity, the calendar and its
 * CharterPriceDecorator are built before the product price is read and daily prices are requested.
 * The reply lands in that decorator, which buildDailyPrices reads again on confirm. Each select or
 * unselect refreshes the start, end and day-count labels. Here a single day is a valid selection,
 * and every selected day, the last one included, is charged.
 */
package com.torlera.android.tourist.activity.date;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.date_selector.decorator.CharterPriceDecorator;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.torlera.android.tourist.model.cateEntity.DateSetPrice;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.entity.Result;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.DefaultDayViewAdapter;
import com.squareup.timessquare.MonthCellDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 包车的日期选择
 *
 */
@ContentView(R.layout.activity_date_use_vehicle)
public class DateOrderVehicleActivity extends BaseActivity implements View.OnClickListener,
		CalendarPickerView.OnDateSelectedListener, CalendarPickerView.OnStateDateSelectedListener {
	@ViewInject(R.id.calendar_view)
	private CalendarPickerView calendarView;
	private final String titleKey = "title_key";
	@ViewInject(R.id.start_date)
	private TextView startDateText;
	@ViewInject(R.id.end_date)
	private TextView endDateText;
	@ViewInject(R.id.date_number)
	private TextView dayCountText;
	/**
	 * Per-day price from the wrapped product. A value of 0 closes the screen in initData, and it
	 * is the fallback charge for days without their own price.
	 */
	private long unitPrice;// 价格
	private long totalPrice = 0;// 总价
	private CharterPriceDecorator vehicleDecorator;

	private void initData() {
		Intent intent = getIntent();
		long productId = 0;
		if (intent.hasExtra("product")) {
			ProductVo product = (ProductVo) intent.getSerializableExtra("product");
			// The extra is a ProductVo, and the price and id come from the Product it wraps.
			unitPrice = product.getProduct().getPrice();
			productId = product.getProduct().getId();
		}
		if (unitPrice == 0) {
			ToastUtil.show("\u65e5\u671f\u4ef7\u683c\u6ca1\u6709\u53d6\u5230\uff01");
			this.finish();
			return;
		}
		loadPrices(productId);
	}

	private void loadPrices(long pid) {
		String startTime = TimeUtils.formatDate(new Date(), "yyyy-MM-dd");
		// Asks for daily prices from today to three months ahead, both as yyyy-MM-dd, for this
		// product and channel.
		String endTime = TimeUtils.addMonthsFormatted(3, "yyyy-MM-dd");
		getLoadingView().show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("k", BaseApplication.getChannel());
		params.put("productId", pid);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("l", 90);
		requstGet(new TypedCallback(DateSetPrice.class) {
			@Override
			public void onResult(Result result, Object data) {
				DateOrderVehicleActivity.this.getLoadingView().hide();
				// Only a successful reply with data reaches onPricesLoaded; the loading view is
				// hidden either way.
				if (result.getS() && data != null) {
					DateSetPrice price = (DateSetPrice) data;
					DateOrderVehicleActivity.this.onPricesLoaded(price.getSpecial());
				}
			}
		}, ApiUrls.calendarPriceUrl(), params);
	}

	public void onPricesLoaded(List<DailyPrice> prices) {
		vehicleDecorator.setDailyPrices(prices, unitPrice);
		calendarView.validateAndUpdate();
	}

	/**
	 * Builds one DailyPrice per selected day, the last day included, and adds each day's cost to
	 * totalPrice. Days are matched with Date.equals. Every matching entry is added and charged at
	 * its own price, or at unitPrice when that price is 0. An unmatched day gets a date-only
	 * DailyPrice charged at unitPrice. Example with unitPrice 500 and three days: the first is
	 * listed at 600, the second at 0 and the third is unlisted, so totalPrice rises by 600 + 500 +
	 * 500 = 1600.
	 */
	private List<DailyPrice> buildDailyPrices(List<Date> dates) {
		List<DailyPrice> realDaily = new ArrayList<DailyPrice>();
		for (int i = 0; i < dates.size(); i++) {
			Date date = dates.get(i);
			boolean isDataHave = false;
			// Without a list from the decorator, every day is charged at unitPrice.
			if (vehicleDecorator.getDailyPrices() != null) {
				for (DailyPrice dps : vehicleDecorator.getDailyPrices()) {
					if (dps.getDayDate().equals(date)) {
						isDataHave = true;
						realDaily.add(dps);
						if (dps.getDailyPrice() == 0)
							totalPrice = totalPrice + unitPrice;
						else
							totalPrice += dps.getDailyPrice();
					}
				}
			}
			if (!isDataHave) {
				DailyPrice dailyPrice = new DailyPrice();
				dailyPrice.setDayDate(date);
				realDaily.add(dailyPrice);
				totalPrice += unitPrice;
			}
		}
		return realDaily;
	}

	private void setupViews() {
		initTitle();
		initCalendar();
		bindListeners();
	}

	private void bindListeners() {
		// post defers onCalendarReady until the UI thread handles the queued task, after onCreate
		// has returned.
		startDateText.post(new Runnable() {
			@Override
			public void run() {
				onCalendarReady();
			}
		});
	}

	private void initCalendar() {
		vehicleDecorator = new CharterPriceDecorator();
		List<CalendarCellDecorator> decs = new ArrayList<CalendarCellDecorator>();
		decs.add(vehicleDecorator);
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, 0);
		calendarView.setCustomDayView(new DefaultDayViewAdapter());
		calendarView.setDecorators(decs);
		// The selectable range runs from now to one year ahead in RANGE_LIMIT mode, with the
		// charter decorator as its only decorator.
		calendarView.init(lastYear.getTime(), nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.RANGE_LIMIT);
		calendarView.setOnDateSelectedListener(this);
		calendarView.setOnStateDateSelectedListener(this);
	}

	private void initTitle() {
		String title = null;
		if (getIntent().hasExtra(titleKey)) {
			title = getIntent().getStringExtra(titleKey);
		}
		if (title == null) {
			title = "\u9009\u62e9\u5305\u8f66\u65e5\u671f";
		}
		setTitle(title);
		// The title bar shows cancel text on the left and confirm text on the right. The right
		// text view is the only view this class registers for clicks, so it is the view that
		// reaches onClick.
		setTitleLeftText("\u53d6\u6d88");
		setTitleViewLeftButtonImage(false);
		setTitleRightText("\u786e\u5b9a");
		getTitleRightTextView().setOnClickListener(this);
	}

	/**
	 * One selected day is enough here, and only an empty selection is refused with a toast. When
	 * one day is picked, in_time and out_time hold the same date.
	 */
	private void confirmSelection() {
		List<Date> dates = calendarView.getSelectedDates();
		if (dates == null || dates.size() == 0) {
			ToastUtil.show(getString(R.string.select_use_vehicle_date));
			return;
		}
			Intent data = new Intent();
			// price_all is put after this call because buildDailyPrices is what fills totalPrice.
			data.putExtra("price_date_all",
					(Serializable) buildDailyPrices(dates));
			data.putExtra("price_all", totalPrice);
			data.putExtra("in_time", dates.get(0));
			data.putExtra("out_time", dates.get(dates.size() - 1));
			setResult(RESULT_OK, data);
			this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupViews runs before initData so the decorator already exists when the price reply
		// arrives, and so that initData may still finish the screen afterwards.
		setupViews();
		initData();
	}

	@Override
	public void onDateSelected(Date date) {
		// Passes false to setDateLimit where DateOrderHouseActivity passes true. Unselecting
		// clears the limit with nulls.
		calendarView.setDateLimit(date, false);
		resetDateText();
	}

	@Override
	public void onDateUnselected(Date date) {
		calendarView.setUnDateLimit(null, null);
		resetDateText();
	}

	@Override
	public void onClick(View view) {
		// Every registered click confirms, whichever view sent it.
		switch (view.getId()) {
			default:
				confirmSelection();
				break;
		}
	}

	/**
	 * With zero dates or two or more dates, cells flagged by isSetStatus1 are refused. With
	 * exactly one date picked, cells flagged by isSetStatus0 are refused.
	 */
	@Override
	public boolean onStateSelected(MonthCellDescriptor cell) {
		int size = calendarView.getSelectedDates().size();
		boolean selectable = true;
		if (size > 1) { // 多选
			if (cell.isSetStatus1()) {// 有限制
				selectable = false;
			} else {
				selectable = true;
			}
		} else if (size == 1) { // 只选中了一个日期
			if (cell.isSetStatus0()) {// 有限制
				selectable = false;
			} else {
				selectable = true;
			}
		} else { // 没选中
			if (cell.isSetStatus1()) {// 有限制
				selectable = false;
			} else {
				selectable = true;
			}
		}
		return selectable;
	}

	/**
	 * Mirrors the selection in the three labels. Start and end are the first and last selected
	 * dates as yyyy-MM-dd, and the count is the number of selected dates followed by a unit
	 * suffix. Three consecutive days show the first and third dates and a count of 3. One date
	 * fills both ends with that date and shows 1, and no dates clears both and shows 0.
	 */
	private void resetDateText() {
		List<Date> date = calendarView.getSelectedDates();
		if (date.size() > 1) {
			startDateText.setText(TimeUtils.formatDate(date.get(0), "yyyy-MM-dd"));
			endDateText.setText(TimeUtils.formatDate(date.get(date.size() - 1), "yyyy-MM-dd"));
			dayCountText.setText(date.size()+"\u5929");
		}else if(date.size()==1){
			startDateText.setText(TimeUtils.formatDate(date.get(0), "yyyy-MM-dd"));
			endDateText.setText(TimeUtils.formatDate(date.get(0), "yyyy-MM-dd"));
			dayCountText.setText("1\u5929");
		}else {
			startDateText.setText("");
			endDateText.setText("");
			dayCountText.setText("0\u5929");
		}
	}
	private void onCalendarReady() {
	}
}
