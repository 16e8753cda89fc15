/*
 * Counts the span between two millisecond timestamps as whole days, as inclusive days, or as
 * nights.
 */
package com.torlera.android.common.utils;

import java.math.BigDecimal;

public class DayCountUtils {

    /**
     * Rounds the millisecond gap to whole days, with ties going toward zero: 36 hours (1.5 days)
     * gives 1, and 40 hours gives 2.
     */
    public static int daysBetween(long from, long to) {
        // 86400000 ms per day
        BigDecimal result = new BigDecimal(to - from).divide(new BigDecimal(86400000), 0, BigDecimal.ROUND_HALF_DOWN);
        result = result.setScale(0, BigDecimal.ROUND_HALF_DOWN);
        return result.intValue();
    }

    public static int countDays(long from, long to) {
        return daysBetween(from, to) + 1;
    }

    /**
     * Nights between check-in and check-out: daysBetween.
     */
    public static int countNights(long from, long to) {
        return daysBetween(from, to);
    }
}
