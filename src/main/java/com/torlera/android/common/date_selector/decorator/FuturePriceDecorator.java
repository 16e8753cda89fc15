/*
 * Sets the text of current-month day cells in a calendar that treats past days differently. Every
 * cell first gets its number, or 今天 for today. Only dates at or after minDate may also get a
 * compact ¥ price: the matching DailyPrice's value, or basePrice when that value is zero or no
 * entry matches. No price is shown when the chosen value is zero. Status 2 or 3 on the matching
 * entry sets status flag 1 on both the cell and its descriptor.
 */
package com.torlera.android.common.date_selector.decorator;

import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.MonthCellDescriptor;

import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 需要区别处理已过时间的日历：
 * 今天显示为“今天”，昨天之前的日期只显示日期，
 * 之后的日期在价格不为0时显示价格
 */
public class FuturePriceDecorator implements CalendarCellDecorator {
    private List<DailyPrice> dailyPrices;  //日历控件价格
    private long basePrice;  //基础价格
    private NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
    /**
     * Computed once at construction as now minus one day, including the time of day; an instance
     * created at 10:00 treats any cell date before 10:00 yesterday as past.
     */
    private long minDate = TimeUtils.addDays(new Date(), -1).getTime();   //昨天的时间

    public FuturePriceDecorator() {}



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
            if(day.isToday()){
                dayNumber = "今天";
            }

            // The plain number is set first, so past cells and cells with no usable price keep it.
            cellView.setText(dayNumber);

            //昨天之前的日期(不做处理)
            if(day.getDate().getTime()<minDate){
            }else{
                //更新价格
                List<DailyPrice> dailyPrices = this.dailyPrices;
                if(dailyPrices==null || dailyPrices.size()==0 ){
                    // A zero basePrice leaves the plain number.
                    if(basePrice != 0L){
                        cellView.setText(SpanHelper.createSmallMultiSubtitleText(dayNumber, "¥", PriceFormatter.formatCompact(basePrice)));
                    }
                    return;
                }

                for(DailyPrice dp: dailyPrices){
                    if(dp.getDayDate().equals(day.getDate())){
                        if(dp.getDailyPrice() != 0L){
                            cellView.setText(SpanHelper.createSmallMultiSubtitleText(dayNumber, "¥", PriceFormatter.formatCompact(dp.getDailyPrice())));
                        }else if(basePrice != 0L){
                            cellView.setText(SpanHelper.createSmallMultiSubtitleText(dayNumber, "¥", PriceFormatter.formatCompact(basePrice)));
                        }

                        // The booked flag is set whether or not a price was written.
                        if(dp.getStatus() == 3 || dp.getStatus() == 2){
                            cellView.setSetStatus1(true);
                            day.setSetStatus1(true);
                        }
                        return;
                    }
                }
                //没有该日期的价格时显示基础价格
                if(basePrice != 0L) {
                    cellView.setText(SpanHelper.createSmallMultiSubtitleText(dayNumber, "¥", PriceFormatter.formatCompact(basePrice)));
                }
            }
        }
    }
}
