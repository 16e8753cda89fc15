/*
 * Labels a vehicle-rental order calendar: a single selected day and both ends of a range all read
 * 包车, and other current-month cells show a price under the day number, or under 今天 for today. A
 * matching DailyPrice with status 2 or 3 is marked status1 and shows 已订 instead of a price.
 * Otherwise the cell shows the entry's non-zero price or the base price given to setDailyPrice.
 */
package com.torlera.android.common.date_selector.adapter;

import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.helperlmp.StringSpanHelper;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthCellDescriptor.RangeState;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class PriceOrderVehicelDecorator implements CalendarCellDecorator {
	private List<DailyPrice> dailyPrice;
	private long pricePrdouct;
	private NumberFormat numberFormatter;

	public PriceOrderVehicelDecorator() {
		super();
		Locale locale = Locale.getDefault();
		numberFormatter = NumberFormat.getInstance(locale);
	}

	public List<DailyPrice> getDailyPrice() {
		return dailyPrice;
	}

	public void setDailyPrice(List<DailyPrice> dailyPrice, long pricePrdouct) {
		this.dailyPrice = dailyPrice;
		this.pricePrdouct = pricePrdouct;
	}

	@Override
	public void decorate(CalendarCellView cellView, MonthCellDescriptor cell) {
		if (cellView.isCurrentMonth()) {
			String text = numberFormatter.format(cell.getValue());
			// FIRST and LAST get the same label here, so the text alone does not show which end of
			// the range a cell is.
			if (cell.isSelected()
					&& cell.getRangeState() == RangeState.NONE) {
				cellView.setText(StringSpanHelper.dateTextFormat(text, "包车"));
			} else if (cell.getRangeState() == RangeState.FIRST) {
				cellView.setText(StringSpanHelper.dateTextFormat(text, "包车"));
			} else if (cell.getRangeState() == RangeState.LAST) {
				cellView.setText(StringSpanHelper.dateTextFormat(text, "包车"));
			} else {
				if (cell.isToday()){
					text = "今天";
				}
				if (dailyPrice == null || dailyPrice.size() == 0) {
					cellView.setText(StringSpanHelper.dateTextFormat(text, "¥", PriceHelper.toYuanString(pricePrdouct)));
					return;
				}else{
					
					for (DailyPrice dDailyPrice : dailyPrice){
						if (dDailyPrice.getDayDate().equals(cell.getDate())){
							//status 为 2 或 3 时显示已订
							if (dDailyPrice.getStatus() == 2 || dDailyPrice.getStatus() == 3) {
								// The booked check comes before the price, so a booked day never
								// shows one; the first matching entry decides and the loop
								// returns.
								cellView.setSetStatus1(true);
								cell.setSetStatus1(true);
								cellView.setText(StringSpanHelper.dateTextFormat(text, "已订"));
								return;
							}
							if(dDailyPrice.getDailyPrice() != 0){
								cellView.setText(StringSpanHelper.dateTextFormat(text, "¥", PriceHelper.toYuanString(dDailyPrice.getDailyPrice())));
							}else{
								cellView.setText(StringSpanHelper.dateTextFormat(text, "¥", PriceHelper.toYuanString(pricePrdouct)));
							}
							return;
						}
					}
					// Reached only when no entry matched the date, so the cell falls back to the
					// base price.
					cellView.setText(StringSpanHelper.dateTextFormat(text, "¥", PriceHelper.toYuanString(pricePrdouct)));
				} 
			}
		}
	}
}
