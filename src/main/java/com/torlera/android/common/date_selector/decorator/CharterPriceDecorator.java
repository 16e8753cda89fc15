/*
 * Sets the text of each current-month day cell in a charter calendar. A selected single day, or
 * the first or last day of a selected range, shows its number with a small 包车 caption. Every other
 * day shows a price: the value of the DailyPrice whose date equals the cell's date, or basePrice
 * when that value is zero or no entry matches. A matching entry with status 2 or 3 instead shows
 * 已订 and sets status flag 1 on both the cell and its descriptor. setDailyPrices supplies the list
 * and base price.
 */
package com.torlera.android.common.date_selector.decorator;

import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.MonthCellDescriptor;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * 包车日历
 *  1、今天显示为“今天”
 *  2、选中的日期范围显示“包车”，已订的日期显示“已订”
 */
public class CharterPriceDecorator implements CalendarCellDecorator {
    private List<DailyPrice> dailyPrices;  //日历控件价格
    private long basePrice;  //基础价格
    private NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());

    public CharterPriceDecorator() {}

    public List<DailyPrice> getDailyPrices() {
        return dailyPrices;
    }

    /**
     * 设置价格列表和基础价格
     * @param dailyPrices
     */
    public void setDailyPrices(List<DailyPrice> dailyPrices, long basePrice) {
        this.dailyPrices = dailyPrices;
        this.basePrice = basePrice;
    }

    @Override
    public void decorate(CalendarCellView cellView, MonthCellDescriptor day) {
        if (cellView.isCurrentMonth()) {
            // The day number is formatted with the default locale's NumberFormat.
            String dayNumber = numberFormat.format(day.getValue());
            // Selected with RangeState NONE means a single chosen day rather than part of a range.
            if( day.isSelected() && day.getRangeState()==MonthCellDescriptor.RangeState.NONE){
                cellView.setText(SpanHelper.createSmallSubtitleText(dayNumber, "包车"));  //包车标记
            }else if(day.getRangeState()==MonthCellDescriptor.RangeState.FIRST){
                cellView.setText(SpanHelper.createSmallSubtitleText(dayNumber, "包车"));  //包车标记
            }else if(day.getRangeState()==MonthCellDescriptor.RangeState.LAST){
                cellView.setText(SpanHelper.createSmallSubtitleText(dayNumber, "包车"));  //包车标记
            }else{
                // 今天 replaces the number only on price cells; 包车 cells keep the digit.
                if(day.isToday()){
                    dayNumber = "今天";
                }
                List<DailyPrice> dailyPrices = this.dailyPrices;
                // With no list, every price cell shows basePrice; for example, basePrice 500 gives
                // the day number plus ¥ and PriceFormatter's form of 500.
                if(dailyPrices==null || dailyPrices.size()==0 ){
                    cellView.setText(SpanHelper.createSmallMultiSubtitleText(dayNumber, "¥", PriceFormatter.format(basePrice)));
                    return;
                }
                for(DailyPrice dp: dailyPrices){
                    // Date.equals compares exact milliseconds, so an entry must carry the cell's
                    // date to the millisecond; the first match ends the method.
                    if(dp.getDayDate().equals(day.getDate())){
                        if(dp.getStatus() == 3 || dp.getStatus() == 2){
                            cellView.setSetStatus1(true);
                            day.setSetStatus1(true);
                            cellView.setText(SpanHelper.createSmallSubtitleText(dayNumber, "已订"));
                        }else {
                            // A zero daily price falls back to basePrice.
                            if(dp.getDailyPrice() != 0L){
                                cellView.setText(SpanHelper.createSmallMultiSubtitleText(dayNumber, "¥", PriceFormatter.format(dp.getDailyPrice())));
                            }else{
                                cellView.setText(SpanHelper.createSmallMultiSubtitleText(dayNumber, "¥", PriceFormatter.format(basePrice)));
                            }
                        }
                        return;
                    }
                }
                // Reached only when no entry matches the cell's date.
                cellView.setText(SpanHelper.createSmallMultiSubtitleText(dayNumber, "¥", PriceFormatter.format(basePrice)));
            }
        }
    }
}
