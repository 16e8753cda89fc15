/*
 * Converts between yuan amounts and whole cents with BigDecimal, so decimal fractions such as 0.1
 * are taken from their decimal text rather than their binary value. Several public names are
 * aliases of the same few conversions.
 */
package com.torlera.android.common.helperlmp;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceFormatter {
    public static long toCents(double yuan) {
        // BigDecimal.valueOf uses the double's shortest decimal text, and longValue drops any
        // fraction: 1.234 gives 123.4 and then 123.
        return BigDecimal.valueOf(yuan).multiply(new BigDecimal(100)).longValue();
    }

    public static long parseYuanToCents(String yuan) {
        // Throws NumberFormatException on text that is not a decimal number.
        return new BigDecimal(yuan).multiply(new BigDecimal(100)).longValue();
    }

    public static String formatYuan(long cents) {
        BigDecimal decimalCents = new BigDecimal(cents);
        return stripTrailingZeros(decimalCents.divide(
                new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * Only text with a decimal point is trimmed, so "100" keeps its zeros. "128.50" loses its last
     * zero and gives "128.5". In "128.00" the dot and the zeros match together, giving "128".
     */
    public static String stripTrailingZeros(String amount) {
        String str = "\\.";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(amount);
        if (m.find()) {
            return amount.replaceAll("(0+$)|(\\.0+$)", "");
        } else {
            return amount;
        }
    }

    public static long roundYuan(long cents) {
        return cents;
    }

    public static String centsToYuan(long cents) {
        return new BigDecimal(cents).
                divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static long roundCents(long cents) {
        return cents;
    }

    /**
     * Cents as yuan with two decimals, e.g. 12850 gives "128.50".
     */
    public static String format(long cents) {
        return centsToYuan(cents);
    }

    /**
     * Yuan to cents, e.g. 128.0 gives 12800.
     */
    public static long format(double yuan) {
        return toCents(yuan);
    }

    /**
     * Cents as yuan without trailing zeros, e.g. 12850 gives "128.5" and 12800 gives "128".
     */
    public static String formatCompact(long cents) {
        return formatYuan(cents);
    }

    public static String formatPrice(long cents) {
        return formatYuan(cents);
    }

    public static long parse(String yuan) {
        return parseYuanToCents(yuan);
    }

    public static long parsePrice(String yuan) {
        return parseYuanToCents(yuan);
    }
}
