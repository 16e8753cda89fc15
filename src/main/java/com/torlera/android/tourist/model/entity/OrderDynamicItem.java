/*
 * Pairs a nick name with one OrderDynamic. getOrderDynamic hands back the stored reference itself,
 * so edits made through it show up here.
 */
package com.torlera.android.tourist.model.entity;

public class OrderDynamicItem {

	private String nickName;

	private OrderDynamic orderDynamic;

	public String getNickName() {
		return nickName;
	}

	public OrderDynamic getOrderDynamic() {
		return orderDynamic;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOrderDynamic(OrderDynamic orderDynamic) {
		this.orderDynamic = orderDynamic;
	}

}
