/*
 * Holder of a user's points data: a long numerical value, an int level, a message and a long end
 * time, each with plain accessors. Values are stored as given, and no range is checked, so
 * negative or zero values pass through unchanged.
 */
package com.torlera.android.tourist.model.entity;

public class UserIntegral {
    private long userId;
    private String message;
    private long numerical;
    private int pointLevel;
    /**
     * A raw long with no unit conversion in this class; unset, it reads as 0.
     */
    private long endTime;

    public long getEndTime() {
        return endTime;
    }

    public String getMessage() {
        return message;
    }

    public long getNumerical() {
        return numerical;
    }

    public int getPointLevel() {
        return pointLevel;
    }

    public long getUserId() {
        return userId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNumerical(long numerical) {
        this.numerical = numerical;
    }

    public void setPointLevel(int pointLevel) {
        this.pointLevel = pointLevel;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
