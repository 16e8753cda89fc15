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
