package com.torlera.android.bean;

import com.torlera.android.tourist.model.entity.Vouchers;

/**
 * A coupon of the user, as the coupon list shows it.
 */
public class CouponItemBean extends Vouchers {
}
