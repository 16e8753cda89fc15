/*
 * Holds the same four long amounts as CancelOrder, without the refund decision string; unset
 * amounts read 0, and none is derived from another.
 */
package com.torlera.android.tourist.model.entity;

public class ClickCancel {

    private long actualMoney;
    private long couponMoney;
    private long pointMoney;
    /**
     * Shares no type with CancelOrder, so values move between the two only by copying each field.
     */
    private long totalMoney;

    public long getActualMoney() {
        return actualMoney;
    }

    public long getCouponMoney() {
        return couponMoney;
    }

    public long getPointMoney() {
        return pointMoney;
    }

    public long getTotalMoney() {
        return totalMoney;
    }

    public void setActualMoney(long actualMoney) {
        this.actualMoney = actualMoney;
    }

    public void setCouponMoney(long couponMoney) {
        this.couponMoney = couponMoney;
    }

    public void setPointMoney(long pointMoney) {
        this.pointMoney = pointMoney;
    }

    public void setTotalMoney(long totalMoney) {
        this.totalMoney = totalMoney;
    }
}
