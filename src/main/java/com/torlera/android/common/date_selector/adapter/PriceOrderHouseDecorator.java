/*
 * Labels an order calendar for a stay. The selected day of a single-day pick and the first day of
 * a range read 入住, the last day of a range reads 离开, and every other current-month cell shows a
 * price under its day number, or under 今天 for today. The price comes from the matching DailyPrice
 * when non-zero, otherwise from the base price given to setDailyPrice; matched days with status 2
 * or 3 are also marked status1.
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

public class PriceOrderHouseDecorator implements CalendarCellDecorator {
	private List<DailyPrice> dailyPrice;
	private long pricePrdouct;
	private NumberFormat numberFormatter;

	public PriceOrderHouseDecorator() {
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
			// Range states are checked before prices, so selected and endpoint cells never show a
			// price or get a status mark.
			if (cell.isSelected()
					&& cell.getRangeState() == RangeState.NONE) {
				cellView.setText(StringSpanHelper.dateTextFormat(text, "入住"));
			} else if (cell.getRangeState() == RangeState.FIRST) {
				cellView.setText(StringSpanHelper.dateTextFormat(text, "入住"));
			} else if (cell.getRangeState() == RangeState.LAST) {
				cellView.setText(StringSpanHelper.dateTextFormat(text, "离开"));
			} else {
				if (cell.isToday()){
					text = "今天";
				}
				if (dailyPrice == null || dailyPrice.size() == 0) {
					cellView.setText(StringSpanHelper.dateTextFormat(text, "¥", PriceHelper.toYuanString(pricePrdouct)));
					return;
				}else{
					boolean isDate = false;
					for (DailyPrice dDailyPrice : dailyPrice){
						if (dDailyPrice.getDayDate().equals(cell.getDate())){
							isDate = true;
							if(dDailyPrice.getDailyPrice() != 0){
								cellView.setText(StringSpanHelper.dateTextFormat(text, "¥", PriceHelper.toYuanString(dDailyPrice.getDailyPrice())));
							}else{
								cellView.setText(StringSpanHelper.dateTextFormat(text, "¥", PriceHelper.toYuanString(pricePrdouct)));
							}
							
							// Only sets status1; a status other than 2 or 3 leaves whatever status
							// the cell already had.
							if (dDailyPrice.getStatus() == 2 || dDailyPrice.getStatus() == 3) {
								cellView.setSetStatus1(true);
								cell.setSetStatus1(true);
							}
							return;
						}
					}
					// isDate is still false whenever this line is reached, because a match returns
					// inside the loop.
					if (!isDate){
						cellView.setText(StringSpanHelper.dateTextFormat(text, "¥", PriceHelper.toYuanString(pricePrdouct)));
					}
				} 
			}
		}
	}
}
