/*
 * Plain data holder for one income or withdrawal row, filled through setters and read by
 * MoneyStatisticsAdapter. All amounts and dates are kept as strings and shown as given, and only
 * orderType is numeric. Every field starts null, or 0 for orderType, until it is set.
 */
package com.torlera.android.bean;

public class MoneyEntity {

    /**
     * MoneyStatisticsAdapter shows start and finish dates for 1, the dinner date for 2, and a
     * start-to-finish range for any other value, including the default 0.
     */
    private int orderType;//订单类型
    private String applyMoneyDate; //申请提现日期
    private String totalCost; //交易总额
    private String title; //产品名称（仅针对申请提现）
    private String pictureAddr; //头像
    private String head; //订单类型对应的产品
    private String merchants; //商户名称
    private String startDate;//入住时间
    private String finishDate;//退房时间
    private String dinnerDate;//就餐时间
    private String goods;//商品说明（仅针对物流订单）
    /**
     * total, platformMoney and money feed the order amount, fee and received lines in the adapter,
     * and money with platformMoney also produces the plus-signed amount.
     */
    private String total; //总额
    private String platformMoney; //平台费用
    private String money; //实收金额
    private String applyMoney;//申请提现


   /**
    * The no-argument constructor leaves every field at its default, so values come only from the
    * setters.
    */
   public MoneyEntity(){

   }

    public String getApplyMoneyDate() {
        return applyMoneyDate;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public String getTitle() {
        return title;
    }

    public String getPictureAddr() {
        return pictureAddr;
    }

    public String getHead() {
        return head;
    }

    public String getMerchants() {
        return merchants;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public String getDinnerDate() {
        return dinnerDate;
    }

    public String getGoods() {
        return goods;
    }

    public String getTotal() {
        return total;
    }

    public String getPlatformMoney() {
        return platformMoney;
    }

    public String getMoney() {
        return money;
    }

    public String getApplyMoney() {
        return applyMoney;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setApplyMoneyDate(String applyMoneyDate) {
        this.applyMoneyDate = applyMoneyDate;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPictureAddr(String pictureAddr) {
        this.pictureAddr = pictureAddr;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setMerchants(String merchants) {
        this.merchants = merchants;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public void setDinnerDate(String dinnerDate) {
        this.dinnerDate = dinnerDate;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setPlatformMoney(String platformMoney) {
        this.platformMoney = platformMoney;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setApplyMoney(String applyMoney) {
        this.applyMoney = applyMoney;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
}
