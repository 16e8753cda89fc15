/*
 * Numeric helpers: rounding a decimal string to a given scale, and counting whole days between two
 * millisecond timestamps.
 */
package com.torlera.android.common.utils;

import java.math.BigDecimal;

public class NumberTools {
    public static double format(String chinaNumber, int point) {
        //传入的字符串不为null并且不能通过正则
        if (chinaNumber == null || !chinaNumber.matches("^[-+]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)$")) {
            return 0;
        }
        BigDecimal decimal = new BigDecimal(chinaNumber);
        BigDecimal result = decimal.setScale(point, BigDecimal.ROUND_HALF_UP);
        return result.doubleValue();
    }

    /**
     * 住房时候
     * 计算住房的天数
     *
     * @param t1
     * @param t2
     * @return
     */
    public static int dayNumberHouse(long t1, long t2) {
        BigDecimal bigDecimal = new BigDecimal(t2 - t1);//毫秒差
        BigDecimal day = new BigDecimal(1000 * 60 * 60 * 24);
        // Half-down rounding: a difference of 1.5 days gives 1, while 1.6 days gives 2.
        int result = bigDecimal.divide(day, 0, BigDecimal.ROUND_HALF_DOWN).intValue();
        return result;
    }

    /**
     * 景点门票和车辆
     * 计算住房的天数
     *
     * @param t1
     * @param t2
     * @return
     */
    public static int dayNumberVehicle(long t1, long t2) {
        // Counts both end days, so a 2-day difference gives 3.
        return dayNumberHouse(t1, t2) + 1;
    }


}
