/*
 * Shows day numbers with prices for current-month cells, writing 今天 in place of today's number.
 * Days before the cutoff fixed in the constructor keep the plain label. Later days show the
 * matching DailyPrice's non-zero price, else the base price, but a base price of 0 adds nothing.
 * Matching entries with status 2 or 3 are marked status1, and no status is ever cleared.
 */
package com.torlera.android.common.date_selector.adapter;

import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.helperlmp.StringSpanHelper;
import com.torlera.android.common.utils.TimeFormat;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.MonthCellDescriptor;

import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SamplePriceDecorator implements CalendarCellDecorator {

	private List<DailyPrice> dailyPrice;
	private long productPrice;
	private NumberFormat numberFormatter;
	private long yesterdayDate;
	public SamplePriceDecorator() {
		super();
		Locale locale = Locale.getDefault();
		numberFormatter = NumberFormat.getInstance(locale);
		yesterdayDate = TimeFormat.dayCount(new Date(), -1).getTime();
	}
	public void setDailyPrice(List<DailyPrice> dailyPrice, long productPrice) {
		this.dailyPrice = dailyPrice;
		this.productPrice = productPrice;
	}
	
	@Override
	public void decorate(CalendarCellView cellView, MonthCellDescriptor cell) {
		if (cellView.isCurrentMonth()) {
			String text = numberFormatter.format(cell.getValue());
			if (cell.isToday()){
				text = "今天";
			}
			// The plain label goes on first, so every early return below leaves at least the day
			// number or 今天.
			cellView.setText(text);
			if (cell.getDate().getTime() < yesterdayDate){
				return;
			}else{
				if (dailyPrice == null || dailyPrice.size() == 0) {
					// A base price of 0 is treated as unset, so the cell keeps the plain label.
					if (productPrice != 0){
						cellView.setText(StringSpanHelper.dateTextFormat(text, "¥", PriceHelper.toTrimmedYuanString(productPrice)));
					}
					return;
				} else {
					boolean isPrechoose = true;
					for (DailyPrice dailyPrice : dailyPrice){
						if (dailyPrice.getDayDate().equals(cell.getDate())){
							isPrechoose = false;
							if (dailyPrice.getDailyPrice() != 0){
								cellView.setText(StringSpanHelper.dateTextFormat(text, "¥", PriceHelper.toTrimmedYuanString(dailyPrice.getDailyPrice())));
							}else{
								if (productPrice != 0){
									cellView.setText(StringSpanHelper.dateTextFormat(text, "¥", PriceHelper.toTrimmedYuanString(productPrice)));
								}
							}
							// Both branches return, so the first matching entry decides the cell.
							if (dailyPrice.getStatus() == 2 || dailyPrice.getStatus() == 3) {
								cellView.setSetStatus1(true);
								cell.setSetStatus1(true);
								return;
							}
							return;
						}
					}
					// Reached only when no entry matched; the base price applies if it is
					// non-zero.
					if (isPrechoose){
						if (productPrice != 0){
							cellView.setText(StringSpanHelper.dateTextFormat(text, "¥", PriceHelper.toTrimmedYuanString(productPrice)));
						}
						return;
					}
				}
			}
		}
	}
}
