/*
 * Holds one entry of an order's activity record as a mutable bean. It carries the order and
 * operator ids, the operation text, amounts before, after and refunded, reasons and messages, and
 * flags for system-made and deleted entries. Every accessor reads or writes its field directly
 * with no checks or conversion, so a field never set stays zero, false or null. OrderDynamicItem
 * wraps one instance together with a nick name.
 */
package com.torlera.android.tourist.model.entity;

public class OrderDynamic {

	/**
	 * The three money fields are plain longs with no scaling or range check here. For example,
	 * preMoney 500 and afterMoney 300 are stored as given, and nothing ties refundMoney to their
	 * difference.
	 */
	private long afterMoney;

	/**
	 * Two separate cancel reason fields are kept, one with each suffix, and either may be null
	 * when unset.
	 */
	private String cancelReasonCus;

	private String cancelReasonRec;

	private String comment;

	private long createTime;

	private boolean deleted;

	private long id;

	private boolean isSystem;

	private String leaveMessage;

	private long logId;

	private long operatorId;

	private long orderId;

	private String orderOperate;

	private long preMoney;

	private long refundMoney;

	private String refundRule;

	private String reportReason;

	private String systemInfo;

	public long getAfterMoney() {
		return afterMoney;
	}

	public String getCancelReasonCus() {
		return cancelReasonCus;
	}

	public String getCancelReasonRec() {
		return cancelReasonRec;
	}

	public String getComment() {
		return comment;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * These boolean reads use the get prefix rather than is, so JavaBeans naming sees properties
	 * named deleted and isSystem.
	 */
	public boolean getDeleted() {
		return deleted;
	}

	public long getId() {
		return id;
	}

	public boolean getIsSystem() {
		return isSystem;
	}

	public String getLeaveMessage() {
		return leaveMessage;
	}

	public long getLogId() {
		return logId;
	}

	public long getOperatorId() {
		return operatorId;
	}

	public long getOrderId() {
		return orderId;
	}

	public String getOrderOperate() {
		return orderOperate;
	}

	public long getPreMoney() {
		return preMoney;
	}

	public long getRefundMoney() {
		return refundMoney;
	}

	public String getRefundRule() {
		return refundRule;
	}

	public String getReportReason() {
		return reportReason;
	}

	public String getSystemInfo() {
		return systemInfo;
	}

	public void setAfterMoney(long afterMoney) {
		this.afterMoney = afterMoney;
	}

	public void setCancelReasonCus(String cancelReasonCus) {
		this.cancelReasonCus = cancelReasonCus;
	}

	public void setCancelReasonRec(String cancelReasonRec) {
		this.cancelReasonRec = cancelReasonRec;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsSystem(boolean isSystem) {
		this.isSystem = isSystem;
	}

	public void setLeaveMessage(String leaveMessage) {
		this.leaveMessage = leaveMessage;
	}

	public void setLogId(long logId) {
		this.logId = logId;
	}

	public void setOperatorId(long operatorId) {
		this.operatorId = operatorId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public void setOrderOperate(String orderOperate) {
		this.orderOperate = orderOperate;
	}

	public void setPreMoney(long preMoney) {
		this.preMoney = preMoney;
	}

	public void setRefundMoney(long refundMoney) {
		this.refundMoney = refundMoney;
	}

	public void setRefundRule(String refundRule) {
		this.refundRule = refundRule;
	}

	public void setReportReason(String reportReason) {
		this.reportReason = reportReason;
	}

	public void setSystemInfo(String systemInfo) {
		this.systemInfo = systemInfo;
	}

}
