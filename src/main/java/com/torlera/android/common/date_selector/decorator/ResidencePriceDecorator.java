/*
 * Sets the text of each current-month day cell in a lodging calendar. A selected single day or the
 * first day of a range is captioned 入住, and the last day of a range is captioned 离开. Every other
 * day shows 今天 or its number, plus a ¥ price: the matching DailyPrice's value, or basePrice when
 * that value is zero or no entry matches. Status 2 or 3 on the matching entry sets status flag 1
 * on both the cell and its descriptor, and the price stays shown. setDailyPrices supplies the list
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
 * 住宿日历：
 * 1、选择日期范围的时候，标记入住日期和离开日期
 * 2、今天显示为“今天”
 */
public class ResidencePriceDecorator implements CalendarCellDecorator {
    private List<DailyPrice> dailyPrices;  //日历控件价格
    private long basePrice;  //基础价格
    private NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());

    public ResidencePriceDecorator() {}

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
            String dayNumber = numberFormat.format(day.getValue());

            // The field is copied to a local so the whole method uses one list reference.
            List<DailyPrice> dailyPrices = this.dailyPrices;
            // A single selected day counts as check-in, the same as the first day of a range.
            if( day.isSelected() && day.getRangeState()== MonthCellDescriptor.RangeState.NONE){
                cellView.setText(SpanHelper.createSmallSubtitleText(dayNumber, "入住"));  //入住标记
            }else if(day.getRangeState()== MonthCellDescriptor.RangeState.FIRST){
                cellView.setText(SpanHelper.createSmallSubtitleText(dayNumber, "入住"));  //入住标记
            }else if(day.getRangeState()== MonthCellDescriptor.RangeState.LAST){
                cellView.setText(SpanHelper.createSmallSubtitleText(dayNumber, "离开"));  //离开标记
            }else{
                if(day.isToday()){
                    // 今天 replaces the number only on price cells, not on check-in or check-out
                    // cells.
                    dayNumber = "今天";
                }

                // With no list, every price cell shows basePrice.
                if(dailyPrices==null || dailyPrices.size()==0){
                    cellView.setText(SpanHelper.createSmallMultiSubtitleText(dayNumber, "¥", PriceFormatter.format(basePrice)));
                    return;
                }

                for(DailyPrice dp: dailyPrices){
                    // Dates must be equal to the millisecond to match; the first match ends the
                    // method.
                    if(dp.getDayDate().equals(day.getDate())){
                        if(dp.getDailyPrice() != 0L){
                            cellView.setText(SpanHelper.createSmallMultiSubtitleText(dayNumber, "¥", PriceFormatter.format(dp.getDailyPrice())));
                        }else{
                            cellView.setText(SpanHelper.createSmallMultiSubtitleText(dayNumber, "¥", PriceFormatter.format(basePrice)));
                        }

                        // Booked days keep their price text, unlike the charter calendar, and only
                        // the status flag marks them.
                        if(dp.getStatus() == 3 || dp.getStatus() == 2){
                            cellView.setSetStatus1(true);
                            day.setSetStatus1(true);
                        }
                        return;
                    }
                }

                // Reached only when no entry carries this cell's date.
                cellView.setText(SpanHelper.createSmallMultiSubtitleText(dayNumber, "¥", PriceFormatter.format(basePrice)));
            }
        }
    }
}
