/*
 * One history entry: an int state id, a remark string and a long creation time, each stored as
 * given.
 */
package com.torlera.android.tourist.model.entity;

/**
 * One entry of a product's review history.
 */
public class ProductStateInfo {
    /**
     * A plain int code whose meaning is not defined in this class; it is 0 until set.
     */
    private int stateId;
    private String remake;  //审核意见
    private long createTime;

    public int getStateId() {
        return stateId;
    }

    public String getRemake() {
        return remake;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public void setRemake(String remake) {
        this.remake = remake;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
