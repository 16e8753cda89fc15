/*
 * Converts money between integer cents and yuan strings with BigDecimal, and formats amounts for
 * display. Cents become yuan by dividing by 100 at two decimal places, and yuan becomes cents by
 * multiplying by 100 and dropping any fraction. The trimmed variant passes that two-place string
 * through getFloatFormat. The last three methods only delegate to toYuanString or toCent(String).
 */
package com.torlera.android.common.helperlmp;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 金额处理
 */
public class PriceHelper {

  /**
   * 分转元
   * @param cent
   * @return
   */
  public static String toYuanString(long cent){
    BigDecimal bigDecimal = new BigDecimal(cent);
    BigDecimal bigBase = new BigDecimal(100);
    // Dividing a long by 100 at scale 2 is always exact, so the rounding mode never applies: 1999
    // gives "19.99", and -5 gives "-0.05".
    bigDecimal = bigDecimal.divide(bigBase,2,BigDecimal.ROUND_HALF_UP);
    return bigDecimal.toString();
  }

  /**
   * 分转元
   * @param cent
   * @return
   */
  public static String toTrimmedYuanString(long cent){
    BigDecimal bigDecimal = new BigDecimal(cent);
    BigDecimal bigBase = new BigDecimal(100);
    String val = bigDecimal.divide(bigBase,2,BigDecimal.ROUND_HALF_UP).toString();
    return getFloatFormat(val);
  }

  /**
   * 格式化金额 去掉小数末尾的0，如 3.00 变为 3，3.50 变为 3.5
   * @param str
   * @return
   */
  public static String getFloatFormat(String str){
    Pattern mpattern = Pattern.compile("\\.");
    Matcher mmatcher = mpattern.matcher(str);
    // Requiring a dot keeps whole numbers such as "300" from losing their zeros.
    if(mmatcher.find()){
      // "3.50" loses only its final zero to become "3.5". For "3.00" the scan reaches the dot
      // first and the second alternative removes ".00", which gives "3".
      return str.replaceAll("(0+$)|(\\.0+$)","");
    }
    return str;
  }

  /**
   * 转分
   * @param price
   * @return
   */
  public static long toCent(double price){
    // valueOf goes through the double's shortest decimal text, so 0.29 gives 29 cents.
    BigDecimal bigDecimal = BigDecimal.valueOf(price);
    BigDecimal bigBase = new BigDecimal(100);
    // longValue truncates toward zero, so 1.999 gives 199.
    return bigDecimal.multiply(bigBase).longValue();
  }

  /**
   * 转分
   * @param price
   * @return
   */
  public static long toCent(String price){
    // Text that is not a decimal number throws NumberFormatException.
    BigDecimal bigDecimal = new BigDecimal(price);
    BigDecimal bigBase = new BigDecimal(100);
    return bigDecimal.multiply(bigBase).longValue();
  }

  public static String manoyFormat(double money){
    // Groups thousands with commas and always shows two decimals, so 1234.5 gives "1,234.50".
    // Symbols follow the default locale.
    DecimalFormat df = new DecimalFormat(",##0.00");
    return df.format(money);
  }

  /**
   * 积分转人民币
   * @param integral
   * @return
   */
  public static long integralTOPrice(long integral){
    // Points and cents convert one to one, so the value comes back unchanged.
    return integral;
  }

  /**
   * 人民币转积分
   * @param price
   * @return
   */
  public static long priceTOIntegral(long price){
    return price;
  }

  public static String centsToYuan(long cent){
    return toYuanString(cent);
  }

  public static String formatPrice(long cent){
    return toYuanString(cent);
  }

  public static long parseYuanToCents(String price){
    return toCent(price);
  }
}
