/*
 * Carries the amounts of a cancellation as four long values plus a refund decision string, with
 * plain getters and setters and no arithmetic.
 */
package com.torlera.android.tourist.model.entity;

public class CancelOrder {
    private long actualMoney;
    private long couponMoney;
    private long pointMoney;
    private String refundDecision;
    /**
     * The class neither computes totalMoney nor checks it against actualMoney, couponMoney or
     * pointMoney; each value is stored exactly as set, and any unset amount reads 0.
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

    public String getRefundDecision() {
        return refundDecision;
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

    public void setRefundDecision(String refundDecision) {
        this.refundDecision = refundDecision;
    }

    public void setTotalMoney(long totalMoney) {
        this.totalMoney = totalMoney;
    }
}
