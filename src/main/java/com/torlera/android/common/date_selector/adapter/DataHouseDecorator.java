/*
 * Like the food decorator, draws day numbers with per-day prices and status for current-month
 * cells, but every day from the cutoff on shows a price. That price is the DailyPrice entry's own
 * price when it is non-zero, otherwise the base price given with the list. Days before the cutoff
 * show only their number and get no status.
 */
package com.torlera.android.common.date_selector.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.utils.TimeFormat;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.MonthCellDescriptor;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DataHouseDecorator implements CalendarCellDecorator {
	private List<DailyPrice> dailyPrice;
	private long productPrice;
	private NumberFormat numberFormatter;
	private long yesterdayDate;
	public DataHouseDecorator() {
		super();
		Locale locale = Locale.getDefault();
		numberFormatter = NumberFormat.getInstance(locale);
		// The cutoff is taken from the current time via TimeFormat.dayCount with -1 and fixed at
		// construction, so a decorator kept alive past midnight still compares against the earlier
		// cutoff.
		yesterdayDate = TimeFormat.dayCount(new Date(), -1).getTime();
	}

	/**
	 * Returns the stored list itself, including entries appended by the single-entry setter.
	 */
	public List<DailyPrice> getDailyPrice() {
		return dailyPrice;
	}

	public void setDailyPrice(List<DailyPrice> dailyPrice, long productPrice) {
		this.dailyPrice = dailyPrice;
		this.productPrice = productPrice;
	}

	/**
	 * Updates every stored entry with the same day date, or appends when none matches; a list
	 * given to the two-argument setter is edited in place.
	 */
	public void setDailyPrice(DailyPrice dailyPrice) {
		if (this.dailyPrice == null){
			this.dailyPrice = new ArrayList<DailyPrice>();
		}
		boolean isbool = false;
		for (int i = 0; i < this.dailyPrice.size(); i++){
			if (dailyPrice.getDayDate().equals(this.dailyPrice.get(i).getDayDate())){
				isbool = true;
				this.dailyPrice.get(i).setDailyPrice(dailyPrice.getDailyPrice());
				this.dailyPrice.get(i).setStatus(dailyPrice.getStatus());
			}
		}
		if (!isbool){
			this.dailyPrice.add(dailyPrice);
		}
	}

	@Override
	public void decorate(CalendarCellView cellView, MonthCellDescriptor cell) {
		if (cellView.isCurrentMonth()) {
			String text = numberFormatter.format(cell.getValue());
			// Dates before the cutoff take the plain number and return with no status change.
			if (cell.getDate().getTime() < yesterdayDate){
				cellView.setText(text);
			}else{
				if (dailyPrice == null || dailyPrice.size() == 0) {
					// With no per-day data, the base price labels every day from the cutoff on.
					cellView.setText(textFrame(text, productPrice));
				} else {
					boolean isPrechoose = true;
					for (DailyPrice dailyPrice : dailyPrice){
						if (dailyPrice.getDayDate().equals(cell.getDate())){
							isPrechoose = false;
							if (dailyPrice.getDailyPrice() != 0) {
								cellView.setText(textFrame(text, dailyPrice.getDailyPrice()));
							} else {
								cellView.setText(textFrame(text, productPrice));
							}
							// Status 3 sets status1, 2 sets status0, and anything else clears
							// status1; each branch returns, so later entries with the same date
							// are ignored.
							if (dailyPrice.getStatus() == 3) {
								cellView.setSetStatus1(true);
								cell.setSetStatus1(true);
								return;
							} else if (dailyPrice.getStatus() == 2) {
								cellView.setSetStatus0(true);
								cell.setSetStatus0(true);
								return;
							} else {
								cellView.setSetStatus1(false);
								cell.setSetStatus1(false);
								return;
							}
						}
					}
					// Reached only when no entry matched this date, since every match returns
					// above.
					if (isPrechoose){
						cellView.setText(textFrame(text, productPrice));
					}
				}
			}
		}
	}

	/**
	 * 日期绘制
	 */
	private static SpannableString textFrame(String day,long data) {
		// Uses toTrimmedYuanString, while the food decorator uses toYuanString, so prices may format
		// differently between the two.
		String str = day + "\n" + "¥" + PriceHelper.toTrimmedYuanString(data);
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new RelativeSizeSpan(0.7f), day.length(), str.toString()
				.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(Color.parseColor("#b2b2b2")),
				day.length(), str.toString().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

}
