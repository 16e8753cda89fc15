/*
 * Pairs a default price, normal, with a list of DailyPrice entries in special; until set, normal
 * reads 0 and special reads null.
 */
package com.torlera.android.tourist.model.cateEntity;

import java.util.List;

public class DateSetPrice {

  private long normal;
  private List<DailyPrice> special;

  public long getNormal() {
    return normal;
  }

  public List<DailyPrice> getSpecial() {
    return special;
  }

  public void setNormal(long normal) {
    this.normal = normal;
  }

  public void setSpecial(List<DailyPrice> special) {
    this.special = special;
  }
}
