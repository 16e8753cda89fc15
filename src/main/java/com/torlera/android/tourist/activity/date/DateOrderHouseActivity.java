/*
 * Lets a guest pick a check-in and check-out range on a price-decorated calendar and returns the
 * chosen nights with their prices to the calling activity. onCreate builds the calendar and its
 * ResidencePriceDecorator first, then reads the product's unit price and asks the server for daily
 * prices. The reply is pushed into that same decorator, which is read again as the price source
 * when the selection is confirmed. While the user picks, onStateSelected and the date listeners
 * decide which cells can be chosen. Confirming needs at least two dates and charges every selected
 * date except the last.
 */
package com.torlera.android.tourist.activity.date;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.date_selector.decorator.ResidencePriceDecorator;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.torlera.android.tourist.model.cateEntity.DateSetPrice;
import com.torlera.android.tourist.model.cateEntity.Product;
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
 * 住宿选择入住和离店日期
 * 
 */
@ContentView(R.layout.activity_date_set)
public class DateOrderHouseActivity extends BaseActivity implements View.OnClickListener,
		CalendarPickerView.OnDateSelectedListener, CalendarPickerView.OnStateDateSelectedListener {
	@ViewInject(R.id.calendar_view)
	private CalendarPickerView calendarView;
	private final String titleKey = "title_key";
	/**
	 * Base nightly price taken from the product extra. It stays 0 if the extra is missing, which
	 * makes initData close the screen, and it is the fallback charge for any night without its own
	 * price.
	 */
	private long unitPrice;// 价格
	/**
	 * Running sum that buildDailyPrices fills and confirmSelection sends back as price_all.
	 */
	private long totalPrice = 0;// 总价
	/**
	 * Shared by the calendar, which it decorates, and buildDailyPrices, which reads its daily
	 * price list. It is created in initCalendar, so it exists only after setupViews has run.
	 */
	private ResidencePriceDecorator priceDecorator;

	private void initData() {
		Intent intent = getIntent();
		long productId = 0;
		if (intent.hasExtra("product")) {
			Product product = (Product) intent.getSerializableExtra("product");
			unitPrice = product.getPrice();
			productId = product.getId();
		}
		// A zero price means either no product extra or a free product; both end with a toast and
		// finish before any request is made.
		if (unitPrice == 0) {
			ToastUtil.show("\u65e5\u671f\u4ef7\u683c\u6ca1\u6709\u53d6\u5230\uff01");
			this.finish();
			return;
		}
		loadPrices(productId);
	}

	private void loadPrices(long pid) {
		// Requests prices from today to three months ahead, both as yyyy-MM-dd, for this product
		// and channel.
		String startTime = TimeUtils.formatDate(new Date(), "yyyy-MM-dd");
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
				// The loading view is hidden on every reply. Only a successful result with data
				// reaches onPricesLoaded; otherwise setDailyPrices is never called.
				DateOrderHouseActivity.this.getLoadingView().hide();
				if (result.getS() && data != null) {
					DateSetPrice price = (DateSetPrice) data;
					DateOrderHouseActivity.this.onPricesLoaded(price.getSpecial());
				}
			}
		}, ApiUrls.calendarPriceUrl(), params);
	}

	public void onPricesLoaded(List<DailyPrice> prices) {
		// Gives the decorator the server's special prices together with the unit price, then calls
		// validateAndUpdate on the calendar.
		priceDecorator.setDailyPrices(prices, unitPrice);
		calendarView.validateAndUpdate();
	}

	/**
	 * Turns the selected range into one DailyPrice per charged night and adds each night's cost to
	 * totalPrice. Dates are matched with Date.equals, so times must agree to the millisecond.
	 * Every matching entry is added and charged, and an entry priced 0 is charged at unitPrice. A
	 * date with no match gets a new DailyPrice holding only the date, charged at unitPrice.
	 * Example with unitPrice 300 and four dates: the first is listed at 350, the second at 0, the
	 * third is unlisted and the fourth is skipped, so totalPrice rises by 350 + 300 + 300 = 950.
	 */
	private List<DailyPrice> buildDailyPrices(List<Date> dates) {
		List<DailyPrice> realDaily = new ArrayList<DailyPrice>();
		// the departure day itself is not charged
		for (int i = 0; i < dates.size() - 1; i++) {
			Date date = dates.get(i);
			boolean isDataHave = false;
			// When the decorator holds no list, every night falls through to unitPrice.
			if (priceDecorator.getDailyPrices() != null) {
				for (DailyPrice dps : priceDecorator.getDailyPrices()) {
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
		findViewById(R.id.id_clear).setOnClickListener(this);
		findViewById(R.id.id_finish).setOnClickListener(this);
		calendarView.post(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	/**
	 * The calendar spans from now (zero years added) to one year ahead in RANGE_LIMIT mode. Its
	 * only decorator is the price decorator, and this activity is both its date listener and its
	 * state listener.
	 */
	private void initCalendar() {
		priceDecorator = new ResidencePriceDecorator();
		List<CalendarCellDecorator> decs = new ArrayList<CalendarCellDecorator>();
		decs.add(priceDecorator);
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, 0);
		calendarView.setCustomDayView(new DefaultDayViewAdapter());
		calendarView.setDecorators(decs);
		calendarView.init(lastYear.getTime(), nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.RANGE_LIMIT);
		calendarView.setOnDateSelectedListener(this);
		calendarView.setOnStateDateSelectedListener(this);
	}

	private void initTitle() {
		String title = null;
		// A caller may override the title through the title_key extra; otherwise a built-in
		// default is used.
		if (getIntent().hasExtra(titleKey)) {
			title = getIntent().getStringExtra(titleKey);
		}
		if (title == null) {
			title = "\u5165\u4f4f\u65e5\u671f\u9009\u62e9";
		}
		setTitle(title);
	}

	/**
	 * Needs a check-in and a check-out, so at least two dates. No dates shows one toast, and
	 * exactly one date shows a toast asking for the departure date. On success the result carries
	 * the nightly list as price_date_all, the sum as price_all, and the first and last dates as
	 * in_time and out_time.
	 */
	private void confirmSelection() {
		List<Date> dates = calendarView.getSelectedDates();
		if (dates == null || dates.size() == 0) {
			ToastUtil.show(getString(R.string.select_dwell_date));
			return;
		}
		if (dates.size() > 1) {
			Intent data = new Intent();
			// buildDailyPrices has to run before price_all is put, because it is what fills
			// totalPrice.
			data.putExtra("price_date_all",
					(Serializable) buildDailyPrices(dates));
			data.putExtra("price_all", totalPrice);
			data.putExtra("in_time", dates.get(0));
			data.putExtra("out_time", dates.get(dates.size() - 1));
			setResult(RESULT_OK, data);
			this.finish();
		} else {
			ToastUtil.show(getString(R.string.select_depart_date));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupViews must come first: initData can finish the activity, and the price reply it
		// triggers writes into the decorator that initCalendar creates.
		setupViews();
		initData();
	}

	@Override
	public void onDateSelected(Date date) {
		// Each pick passes the date and true to setDateLimit. Any unselect clears the limits with
		// nulls.
		calendarView.setDateLimit(date, true);
	}

	@Override
	public void onDateUnselected(Date date) {
		calendarView.setUnDateLimit(null, null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_finish:
			confirmSelection();
			break;
		case R.id.id_clear:
			calendarView.clearSelections();
			break;
		}
	}

	/**
	 * Tells the calendar whether a cell may be chosen. With no selection or with a full range,
	 * cells flagged by isSetStatus1 are refused. With exactly one date picked, so that the next
	 * tap sets the end, cells flagged by isSetStatus0 are refused instead.
	 */
	@Override
	public boolean onStateSelected(MonthCellDescriptor cell) {
		int size = calendarView.getSelectedDates().size();
		boolean selectable = true;
		if (size > 1) { // 离店
			if (cell.isSetStatus1()) {// 有限制
				selectable = false;
			} else {
				selectable = true;
			}
		} else if (size == 1) { // 入住
			if (cell.isSetStatus0()) {// 有限制
				selectable = false;
			} else {
				selectable = true;
			}
		} else { // 入住
			if (cell.isSetStatus1()) {// 有限制
				selectable = false;
			} else {
				selectable = true;
			}
		}
		return selectable;
	}
}
