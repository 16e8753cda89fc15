/*
 * Holds one points-history entry, mostly as strings, with nothing checked on set; each string
 * stays null, and type stays false, until its setter is called.
 */
package com.torlera.android.bean;

/**
 * One entry of the user's points history.
 */
public class IntegralBean {
    private String name;
    private String createDate;
    private String directionName;
    /**
     * Kept as text, so any arithmetic on the amount has to parse it first.
     */
    private String numerical;
    private String orderOrNote;
    private boolean type;

    public String getName() {
        return name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDirectionName() {
        return directionName;
    }

    public String getNumerical() {
        return numerical;
    }

    public String getOrderOrNote() {
        return orderOrNote;
    }

    /**
     * Named with get rather than is, and returns false both for a false value and for one never
     * set.
     */
    public boolean getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDirectionName(String directionName) {
        this.directionName = directionName;
    }

    public void setNumerical(String numerical) {
        this.numerical = numerical;
    }

    public void setOrderOrNote(String orderOrNote) {
        this.orderOrNote = orderOrNote;
    }

    public void setType(boolean type) {
        this.type = type;
    }
}
