/*
 * One order as a list row: the order and product ids, type and state codes, title, picture, total
 * in fen, times, check-in count, a nickname, a reviewed flag and a list of OrderDetail lines. It
 * overlaps OrderInfo but uses names such as orderId, orderType and orderState for the same data,
 * so code for both can't share accessors.
 */
package com.torlera.android.tourist.model.entity;

import java.util.List;

/**
 * An order in the order lists.
 */
public class OrderItem {
    /**
     * orderId names the order and productId names the product; each OrderDetail line also carries
     * its own productId.
     */
    private long orderId;
    private long productId;
    private int orderType;
    private int orderState;
    private String title;
    private String pictureAddr;
    /**
     * Stored as given and not derived from orderDetail. For lines of 1000 × 2 and 500 × 1, the sum
     * would be 2500 fen, but nothing here checks that totalCost matches it.
     */
    private long totalCost;  //总价（分）
    private long startTime;
    private long endTime;
    private long dinnerTime;
    private String dinnerPeriod;
    /**
     * An int count that is 0 until setCheckInNum is called.
     */
    private int checkInNum;
    private String tourismNickName;
    /**
     * Read with getAppraise, not isAppraise; it is false until set.
     */
    private boolean appraise;  //是否已评价
    /**
     * Null until set and stored by reference, so check it before iterating; changes to the passed
     * list show through getOrderDetail.
     */
    private List<OrderDetail> orderDetail;

    public long getOrderId() {
        return orderId;
    }

    public long getProductId() {
        return productId;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getOrderState() {
        return orderState;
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

    public int getCheckInNum() {
        return checkInNum;
    }

    public String getTourismNickName() {
        return tourismNickName;
    }

    public boolean getAppraise() {
        return appraise;
    }

    public List<OrderDetail> getOrderDetail() {
        return orderDetail;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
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

    public void setCheckInNum(int checkInNum) {
        this.checkInNum = checkInNum;
    }

    public void setTourismNickName(String tourismNickName) {
        this.tourismNickName = tourismNickName;
    }

    public void setAppraise(boolean appraise) {
        this.appraise = appraise;
    }

    public void setOrderDetail(List<OrderDetail> orderDetail) {
        this.orderDetail = orderDetail;
    }
}
