/*
 * Date helpers built on Calendar and SimpleDateFormat in the default time zone and locale,
 * creating a new formatter on each call.
 */
package com.torlera.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    public static String addMonthsFormatted(int numMonths, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        // Formatting now and parsing it back drops fields the pattern lacks, so with yyyy-MM the
        // base is the first of the month at midnight. If parsing fails, the base stays now.
        String dt0 = sdf.format(new Date());
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(dt0));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.add keeps the day inside the target month, so day 31 plus one month into a
        // 30-day month gives day 30.
        c.add(Calendar.MONTH, numMonths);
        return sdf.format(c.getTime());
    }


    public static Date addDays(Date date, int days)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days); //minus number would decrement the days
        return cal.getTime();
    }

    public static boolean isSameDay(Date date1, Date date2){
        // Compares calendar days in the default time zone, ignoring the time of day.
        return formatDate(date1, "yyyyMMdd").equals(formatDate(date2, "yyyyMMdd"));
    }
    public static String formatDate(Date date, String pattern){
        SimpleDateFormat sdf =new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static String formatDate(long timestamp, String pattern) {
        return formatTimestamp(timestamp, pattern);
    }


    public static String addDaysFormatted(Date date, int days, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, days); //minus number would decrement the days
        return sdf.format(c.getTime());
    }
    public static String formatTimestamp(long timestamp, String pattern) {
        // A timestamp of 0 counts as unset and yields an empty string; any other value is taken as
        // epoch milliseconds.
        if (timestamp == 0) return "";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(timestamp));
    }

    public static String formatDuration(long ms, String baseHour, String basePt) {
        // For 5,400,000 ms, hour is 1 and pt is 30, giving "1" + baseHour + "30" + basePt. Seconds
        // are dropped, and anything under one minute yields an empty string.
        long hour = ms / (60 * 60 * 1000);
        long pt = (ms % (60 * 60 * 1000)) / (60 * 1000);
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour).append(baseHour);
        }
        if (pt > 0) {
            sb.append(pt).append(basePt);
        }
        return sb.toString();
    }

}
