package com.torlera.android.tourist.model.cateEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * The price and state of one calendar day of a product.
 */
public class DailyPrice implements Serializable {
    private String day;
    private Date dayDate;
    private long dailyPrice;  //价格（分）
    private int status;

    public String getDay() {
        return day;
    }

    /** The day as a date; a price that the app built itself carries only its "yyyy-MM-dd" day. */
    public Date getDayDate() {
        if (dayDate == null && day != null) {
            try {
                return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(day);
            } catch (java.text.ParseException e) {
                return null;
            }
        }
        return dayDate;
    }

    public long getDailyPrice() {
        return dailyPrice;
    }

    public int getStatus() {
        return status;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDayDate(Date dayDate) {
        this.dayDate = dayDate;
    }

    public void setDailyPrice(long dailyPrice) {
        this.dailyPrice = dailyPrice;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
