package com.torlera.android.common.utils;

import java.math.BigDecimal;

/**
 * BigDecimal helpers for doubles, longs and numeric strings.
 */
public class NumberUtils {

    public static double divide(double a, double b, int scale) {
        // BigDecimal.valueOf(double) takes the shortest decimal form of each input, so
        // values such as prices divide as written.
        BigDecimal bigA = BigDecimal.valueOf(a);
        BigDecimal bigB = BigDecimal.valueOf(b);
        // Ties round away from zero: divide(2, 3, 2) gives 0.67. A zero b throws
        // ArithmeticException.
        return bigA.divide(bigB, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static long multiplyByInt(long a, int b){
        BigDecimal ba = new BigDecimal(a);
        BigDecimal bb = new BigDecimal(b);
        // A product outside the long range keeps only its low-order 64 bits via longValue().
        return ba.multiply(bb).longValue();
    }

    public static long multiply(long a, int b) {
        return multiplyByInt(a, b);
    }

    public static long multiplyLongs(long a, long b) {
        BigDecimal ba = new BigDecimal(a);
        BigDecimal bb = new BigDecimal(b);
        return ba.multiply(bb).longValue();
    }

    public static String computeAmount(String a, String b) {
        // Both strings must be plain decimal numbers, or the constructor throws
        // NumberFormatException.
        BigDecimal ba = new BigDecimal(a);
        BigDecimal bb = new BigDecimal(b);
        return ba.subtract(bb).toString();
    }
}
