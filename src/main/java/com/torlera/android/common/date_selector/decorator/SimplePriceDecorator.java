/*
 * Shows a per-day price on current-month cells using only a DailyPrice list, with no base price.
 * Each cell first gets its number. A matching entry with a non-zero price replaces that with the
 * number over a small grey ¥ price, and the entry's status sets status flags on both the cell and
 * its descriptor. Dates with no entry, or any cell when the list is null or empty, keep just the
 * number. updatePrice merges single entries into the list set by setDailyPrices.
 */
package com.torlera.android.common.date_selector.decorator;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.MonthCellDescriptor;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 单个日历设置价格
 */
public class SimplePriceDecorator implements CalendarCellDecorator {
    /**
     * Holds the caller's list reference from setDailyPrices; updatePrice modifies that same list.
     */
    private List<DailyPrice> dailyPrices;
    private NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
    public SimplePriceDecorator() {}

    /**
     * 格式化每天的价格
     */
    private static SpannableString formatPriceText(String title, long priceNumber) {
        StringBuilder sb = new StringBuilder();
        // Uses PriceFormatter.format rather than the compact form used by the past-aware
        // decorator.
        sb.append(title).append("\n").append("¥").append(PriceFormatter.format(priceNumber));

        SpannableString sp = new SpannableString(sb);
        // Both spans cover everything after the title; for title "8" they run from index 1 to the
        // end.
        sp.setSpan(new RelativeSizeSpan(0.7f), title.length(), sb.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#b2b2b2")), title.length(), sb.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * 更新已有日期的价格，没有则添加
     * @param newPrice
     */
    public void updatePrice(DailyPrice newPrice){
        // A missing list is created here, so updatePrice can be called before setDailyPrices.
        if(this.dailyPrices == null){
            this.dailyPrices = new ArrayList<>();
        }
        boolean hasMatch = false;
        for(int i=0; i<this.dailyPrices.size();i++){
            // Every entry with an equal date is updated, so duplicates all receive the new price
            // and status.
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
     * 设置价格列表
     * @param dailyPrices
     */
    public void setDailyPrices(List<DailyPrice> dailyPrices) {
        this.dailyPrices = dailyPrices;
    }

    @Override
    public void decorate(CalendarCellView cellView, MonthCellDescriptor day) {
        if (cellView.isCurrentMonth()) {
            String dayNumber = numberFormat.format(day.getValue());
            // The plain number stays if the list is empty, no entry matches, or the matching price
            // is zero.
            cellView.setText(dayNumber);
            //更新价格
            List<DailyPrice> dailyPrices = this.dailyPrices;
            if(dailyPrices==null || dailyPrices.size()==0 ){
                return;
            }
            for(DailyPrice dp: dailyPrices){
                if(dp.getDayDate().equals(day.getDate())){
                    // A zero price leaves the plain number; there is no base price to fall back
                    // on.
                    if(dp.getDailyPrice() != 0L){
                        cellView.setText(formatPriceText(dayNumber, dp.getDailyPrice()));
                    }

                    // Status 3 sets flag 1, status 2 sets flag 0, and any other status clears flag
                    // 1 only.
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
        }
    }
}
