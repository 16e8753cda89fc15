/*
 * Holds one calendar day read from a "yyyy-MM-dd" string, as year, zero-based month, day and a
 * parsed Date.
 */
package com.squareup.timessquare;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DayDescriptor {

    private int year;
    private int month;
    private int day;
    private Date date;

    public DayDescriptor(Date date) {
        // Formatting and then reparsing drops the time of day.
        String formatted = new SimpleDateFormat("yyyy-MM-dd").format(date);
        initFromString(formatted);

    }

    public DayDescriptor(String str) {
        initFromString(str);
    }

    private void initFromString(String str) {
        String[] split = str.split("-");
        year = getInt(split[0]);
        // Stored zero-based, so a month part of "03" gives 2.
        month = getInt(split[1]) - 1;
        day = getInt(split[2]);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // If parsing fails, date stays null while the numeric fields are already set.
            date = sf.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getInt(String str) {
        return Integer.parseInt(str);
    }

    public Date getDate() {
        return date;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

}
