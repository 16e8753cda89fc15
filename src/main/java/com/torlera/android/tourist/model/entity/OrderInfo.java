/*
 * Flat record of one order: id, type and state codes, title and picture, total cost in fen,
 * several timestamps, a guest message, dinner time and period, and an expiry reason. Every setter
 * stores its value as given, and nothing checks, for instance, that endTime comes after startTime.
 */
package com.torlera.android.tourist.model.entity;

/**
 * The order of an order detail.
 */
public class OrderInfo {
    private long id;
    /**
     * type and state are plain int codes whose meanings are not defined in this class, so compare
     * them against the constants the rest of the program uses.
     */
    private int type;
    private int state;
    private String title;
    private String pictureAddr;
    /**
     * 9900 means 99.00 yuan.
     */
    private long totalCost;  //总价（分）
    /**
     * payTime and createTime stay 0 until set, like every long field here.
     */
    private long payTime;
    private long createTime;
    private String leaveMessage;
    /**
     * Both a startTime/endTime range and a dinnerTime/dinnerPeriod pair sit on every order. Fields
     * that are never set keep Java defaults: 0 for longs and null for Strings.
     */
    private long startTime;
    private long endTime;
    private long dinnerTime;
    private String dinnerPeriod;
    /**
     * Null until setExpiredReason is called.
     */
    private String expiredReason;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getPictureAddr() {
        return pictureAddr;
    }

    public long getTotalCost() {
        return totalCost;
    }

    public long getPayTime() {
        return payTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getLeaveMessage() {
        return leaveMessage;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDinnerTime() {
        return dinnerTime;
    }

    public String getDinnerPeriod() {
        return dinnerPeriod;
    }

    public String getExpiredReason() {
        return expiredReason;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPictureAddr(String pictureAddr) {
        this.pictureAddr = pictureAddr;
    }

    public void setTotalCost(long totalCost) {
        this.totalCost = totalCost;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLeaveMessage(String leaveMessage) {
        this.leaveMessage = leaveMessage;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDinnerTime(long dinnerTime) {
        this.dinnerTime = dinnerTime;
    }

    public void setDinnerPeriod(String dinnerPeriod) {
        this.dinnerPeriod = dinnerPeriod;
    }

    public void setExpiredReason(String expiredReason) {
        this.expiredReason = expiredReason;
    }
}
