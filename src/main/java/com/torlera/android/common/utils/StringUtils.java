/*
 * Static string and number helpers: regex validation, number extraction, truncating decimal
 * formatting with BigDecimal and removal of regex metacharacters.
 */
package com.torlera.android.common.utils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 保留6位小数，多余位数直接舍去
     */
    public static double getEffecDouble(double num) {
        BigDecimal big = BigDecimal.valueOf(num);
        // ROUND_DOWN truncates toward zero: 1.23456789 gives 1.234567 and -1.23456789 gives
        // -1.234567. valueOf goes through Double.toString, so 0.1 stays 0.1.
        return big.setScale(6, BigDecimal.ROUND_DOWN).doubleValue();
    }

    public static boolean isDigits(String string) {
        if (string == null) {
            return false;
        }
        // An empty string fails, since + needs at least one digit.
        return string.matches("^\\d+$");
    }

    public static boolean matchesRegex(String string, String regx) {
        Pattern p = Pattern.compile(regx);
        Matcher m = p.matcher(string);
        // find succeeds on any matching substring, not only on the whole string.
        return m.find();
    }

    public static boolean isLetters(String string) {
        if (string == null) {
            return false;
        }
        return string.matches("^[a-zA-Z ']+$");
    }

    public static boolean isEnglish(String string) {
        return isLetters(string);
    }

    public static String extractNumber(String originalTime) {
        String matchlt = null;
        Pattern p = Pattern.compile("\\d+(\\.\\d+)?");
        Matcher m = p.matcher(originalTime);
        while (m.find()) matchlt = m.group();
        return matchlt;
    }

    public static String formatTwoDecimals(String num) {
        if (num == null || num.equals("")) return "";
        BigDecimal big = new BigDecimal(num);
        // Truncates, then drops trailing zeros: "3.456" gives 3.45, "3.10" gives 3.1, and "3"
        // becomes 3.00 and then 3. Input that is not a number throws NumberFormatException.
        String result = big.setScale(2, BigDecimal.ROUND_DOWN).toString().replaceAll("(0+$)|(\\.0+$)", "");
        return result;
    }

    public static String formatNoDecimals(String total) {
        if (total == null || total.equals("")) return "";
        BigDecimal big = new BigDecimal(total);
        // "12.9" gives 12 and "-12.9" gives -12.
        String result = big.setScale(0, BigDecimal.ROUND_DOWN).toString();
        return result;
    }

    public static String removeSpecialChars(String v) {
        // Removes * . ? + $ ^ [ ] ( ) { } backslash, slash and the vertical bar.
        return v.replaceAll("\\*|\\.|\\?|\\+|\\$|\\^|\\[|\\]|\\(|\\)|\\{|\\}|\\\\|\\/|\\|", "");
    }

    public static String fromeString(String v) {
        return removeSpecialChars(v);
    }


}
