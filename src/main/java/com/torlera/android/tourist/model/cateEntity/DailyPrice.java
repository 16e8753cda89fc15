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

    public Date getDayDate() {
        return dayDate;
    }

    public long getDailyPrice() {
        return dailyPrice;
    }

    public int getStatus() {
        return status;
    }

    /** A price that the app builds itself is given only its "yyyy-MM-dd" day: its date follows from it once. */
    public void setDay(String day) {
        this.day = day;
        if (dayDate == null && day != null) {
            try {
                dayDate = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(day);
            } catch (java.text.ParseException e) {
                // a text that is no day gives no date
            }
        }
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
