/*
 * Serializable voucher record holding ids, names, a note, date strings, status and type values,
 * and two amount pairs: decrease with decreaseMoney, and content with contentMoney. Each getter
 * returns its field exactly as stored. The select flag has its own accessors next to the other
 * fields, and since it is not transient it is written out whenever an instance is serialized.
 */
package com.torlera.android.tourist.model.entity;

import java.io.Serializable;

public class Vouchers implements Serializable {
    private long id;
    /**
     * An int, not text, even though its getter is named getMessage; it reads 0 until set.
     */
    private int message;
    /**
     * decrease is a long and decreaseMoney an int, each with its own setter, so nothing keeps the
     * two in step.
     */
    private long decrease;
    private long userId;
    private String note;
    private String name;
    /**
     * content and contentMoney follow the same split: a long and an int, set independently.
     */
    private long content;
    /**
     * startDate and endDate are plain strings with no parsing or ordering check, so an end date
     * earlier than the start date is stored as given.
     */
    private String startDate;
    private int decreaseMoney;
    private String orderName;
    private int contentMoney;
    private boolean status;
    private int type;
    private String endDate;
    /**
     * False for every new instance until setSelect is called.
     */
    private boolean select;

    public long getContent() {
        return content;
    }

    public int getContentMoney() {
        return contentMoney;
    }

    public long getDecrease() {
        return decrease;
    }

    public int getDecreaseMoney() {
        return decreaseMoney;
    }

    public String getEndDate() {
        return endDate;
    }

    public long getId() {
        return id;
    }

    public int getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getOrderName() {
        return orderName;
    }

    public boolean getSelect() {
        return select;
    }

    public String getStartDate() {
        return startDate;
    }

    public boolean getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public void setContent(long content) {
        this.content = content;
    }

    public void setContentMoney(int contentMoney) {
        this.contentMoney = contentMoney;
    }

    public void setDecrease(long decrease) {
        this.decrease = decrease;
    }

    public void setDecreaseMoney(int decreaseMoney) {
        this.decreaseMoney = decreaseMoney;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
