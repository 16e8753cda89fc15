/*
 * Sets the text of current-month day cells in a calendar that treats past days differently. Dates
 * before minDate show only their number. Later dates show the number over a small grey ¥ price:
 * the matching DailyPrice's value, or basePrice when that value is zero or no entry matches. The
 * matching entry's status sets status flags on both the cell and its descriptor. updatePrice
 * merges single entries into the list that setDailyPrices installs.
 */
package com.torlera.android.common.date_selector.decorator;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.MonthCellDescriptor;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 需要区别处理已过时间的日历：
 * 昨天之前的日期只显示日期，之后的日期显示价格
 */
public class PastAwarePriceDecorator implements CalendarCellDecorator {
    private List<DailyPrice> dailyPrices;  //日历控件价格
    private long basePrice;  //基础价格
    private NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
    /**
     * Set once at construction to exactly one day before that moment; a cell whose date is earlier
     * counts as past.
     */
    private long minDate = TimeUtils.addDays(new Date(), -1).getTime();   //昨天的时间

    public PastAwarePriceDecorator() {}

    /**
     * 格式化每天的价格
     */
    private static SpannableString formatPriceText(String title, long priceNumber) {
        // Builds title, newline, ¥ and the compact price; the spans start at title.length(), so
        // the title keeps full size and colour.
        StringBuilder sb = new StringBuilder();
        sb.append(title).append("\n").append("¥").append(PriceFormatter.formatCompact(priceNumber));

        SpannableString sp = new SpannableString(sb);
        // For title "15" both spans start at index 2 and run to the end, shrinking and greying the
        // newline, ¥ and the price.
        sp.setSpan(new RelativeSizeSpan(0.7f), title.length(), sb.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#b2b2b2")), title.length(), sb.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    public List<DailyPrice> getDailyPrices() {
        return dailyPrices;
    }

    /**
     * 更新已有日期的价格，没有则添加
     * @param newPrice
     */
    public void updatePrice(DailyPrice newPrice){
        // A missing list is created here, so updatePrice works before setDailyPrices is ever
        // called.
        if(this.dailyPrices == null){
            this.dailyPrices = new ArrayList<>();
        }
        boolean hasMatch = false;
        for(int i=0; i<this.dailyPrices.size();i++){
            // Entries are matched by date equality; every matching entry gets the new price and
            // status, not just the first.
            if(newPrice.getDayDate().equals(dailyPrices.get(i).getDayDate())){
                hasMatch = true;
                dailyPrices.get(i).setDailyPrice(newPrice.getDailyPrice());
                dailyPrices.get(i).setStatus(newPrice.getStatus());
            }
        }
        // A date with no existing entry is appended.
        if(!hasMatch){
            this.dailyPrices.add(newPrice);
        }
    }

    /**
     * 设置价格列表和基础价格
     * @param dailyPrices
     */
    public void setDailyPrices(List<DailyPrice> dailyPrices, long basePrice) {
        // The caller's list reference is kept, so later updatePrice calls modify that same list.
        this.dailyPrices = dailyPrices;
        this.basePrice = basePrice;
    }

    @Override
    public void decorate(CalendarCellView cellView, MonthCellDescriptor day) {
        if (cellView.isCurrentMonth()) {

            String dayNumber = numberFormat.format(day.getValue());

            //昨天之前的日期(不做处理)
            if(day.getDate().getTime()<minDate){
                // Past dates show only the number; today is not relabelled in this decorator.
                cellView.setText(dayNumber);
            }else{
                //更新价格
                List<DailyPrice> dailyPrices = this.dailyPrices;
                if(dailyPrices==null || dailyPrices.size()==0 ){
                    // With no list, every non-past day shows basePrice, even when it is zero.
                    cellView.setText(formatPriceText(dayNumber, basePrice));
                    return;
                }
                for(DailyPrice dp: dailyPrices){
                    if(dp.getDayDate().equals(day.getDate())){
                        if(dp.getDailyPrice() != 0L){
                            cellView.setText(formatPriceText(dayNumber, dp.getDailyPrice()));
                        }else{
                            cellView.setText(formatPriceText(dayNumber, basePrice));
                        }

                        // Status 3 sets flag 1, status 2 sets flag 0, and any other status clears
                        // flag 1 only.
                        if(dp.getStatus() == 3){
                            cellView.setSetStatus1(true);
                            day.setSetStatus1(true);
                        }else if(dp.getStatus() == 2){
                            cellView.setSetStatus0(true);
                            day.setSetStatus0(true);
                        }else{
                            cellView.setSetStatus1(false);
                            day.setSetStatus1(false);
                        }
                        return;
                    }
                }
                //没有该日期的价格时显示基础价格
                cellView.setText(formatPriceText(dayNumber, basePrice));
            }
        }
    }
}
