/*
 * Bundles the data for one order: the OrderInfo header, its OrderDetail lines, a list of CheckMan
 * entries, the ProductVo, two UserBaseInfo records, a remaining-time value and an appraised flag.
 * All of these are set and read through plain accessors.
 */
package com.torlera.android.tourist.model.entity;

import com.torlera.android.bean.UserBaseInfo;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

import java.util.List;

public class OrderDetailInfo {
    private List<CheckMan> checkIn;
    /**
     * Exposed as getIsAppraise and setIsAppraise rather than isAppraise, and defaults to false.
     */
    private boolean isAppraise;
    private OrderInfo order;
    private List<OrderDetail> orderDetail;
    private ProductVo productVo;
    /**
     * receiverInfo and tourismInfo share the UserBaseInfo type, so only the field used tells them
     * apart; both are null until set.
     */
    private UserBaseInfo receiverInfo;
    /**
     * restTime is a long with no unit fixed here; it reads 0 until set, and nothing here counts it
     * down.
     */
    private long restTime;
    private UserBaseInfo tourismInfo;

    public List<CheckMan> getCheckIn() {
        return checkIn;
    }

    public boolean getIsAppraise() {
        return isAppraise;
    }

    public OrderInfo getOrder() {
        return order;
    }

    public List<OrderDetail> getOrderDetail() {
        return orderDetail;
    }

    public ProductVo getProductVo() {
        return productVo;
    }

    public UserBaseInfo getReceiverInfo() {
        return receiverInfo;
    }

    public long getRestTime() {
        return restTime;
    }

    public UserBaseInfo getTourismInfo() {
        return tourismInfo;
    }

    public void setCheckIn(List<CheckMan> checkIn) {
        this.checkIn = checkIn;
    }

    public void setIsAppraise(boolean isAppraise) {
        this.isAppraise = isAppraise;
    }

    public void setOrder(OrderInfo order) {
        this.order = order;
    }

    public void setOrderDetail(List<OrderDetail> orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setProductVo(ProductVo productVo) {
        this.productVo = productVo;
    }

    public void setReceiverInfo(UserBaseInfo receiverInfo) {
        this.receiverInfo = receiverInfo;
    }

    public void setRestTime(long restTime) {
        this.restTime = restTime;
    }

    public void setTourismInfo(UserBaseInfo tourismInfo) {
        this.tourismInfo = tourismInfo;
    }
}
