/*
 * Renders each current-month calendar cell with its day number and, when a DailyPrice entry
 * matches the date, the day's price on a smaller grey second line. It also copies the entry's
 * status onto both the cell view and its MonthCellDescriptor. Prices come either as a whole list
 * or merged in one entry at a time before the calendar redraws.
 */
package com.torlera.android.common.date_selector.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.MonthCellDescriptor;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DataFoodDecorator implements CalendarCellDecorator {
	private List<DailyPrice> dailyPrice;
	private NumberFormat numberFormatter;

	public DataFoodDecorator() {
		super();
		Locale locale = Locale.getDefault();
		numberFormatter = NumberFormat.getInstance(locale);
	}

	public void setDailyPrice(List<DailyPrice> dailyPrice) {
		this.dailyPrice = dailyPrice;
	}

	/**
	 * Merges one entry by day date: every stored entry with an equal date gets its price and
	 * status overwritten, and the entry is appended only when none matched. After a list was set,
	 * this edits and extends that same list object.
	 */
	public void setDailyPrice(DailyPrice dailyPrice) {
		if (this.dailyPrice == null){
			this.dailyPrice = new ArrayList<DailyPrice>();
		}
		boolean isbool = false;
		for (int i = 0; i < this.dailyPrice.size(); i++) {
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
			cellView.setText(text);
			if (dailyPrice == null || dailyPrice.size() == 0) {
				return;
			}
			for (DailyPrice dailyPrice : dailyPrice) {
				if (dailyPrice.getDayDate().equals(cell.getDate())){
					// A price of 0 leaves the plain day number, but the status below is still
					// applied.
					if (dailyPrice.getDailyPrice() != 0){
						cellView.setText(textFrame(text, dailyPrice.getDailyPrice()));
					}
					// Only the first entry whose date matches is used: status 3 sets status1,
					// status 2 sets status0, and any other status clears status1.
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
		}
	}

	/**
	 * 日期绘制
	 */
	private static SpannableString textFrame(String day,long data) {
		// For day "12" the string is "12\n¥" plus the formatted price, and both spans start at
		// index 2, so the newline and price line are drawn at 70% size in grey while the day keeps
		// full size.
		String str = day + "\n" + "¥" + PriceHelper.toYuanString(data);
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
