/*
 * One payout account with an id, a holder name, an account number and an int status. Only long,
 * String and int fields, so Java serialization covers it whole.
 */
package com.torlera.android.tourist.model.entity;

import java.io.Serializable;

/**
 * A payout account (Alipay): holder name, account number and status.
 */
public class MyAccount implements Serializable {
    private long id;
    private String name;
    private String no;
    /**
     * A new instance starts at 0, which is not the default value 1, until setStatus(1) is called.
     */
    private int status;  //1 为默认账户

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNo() {
        return no;
    }

    public int getStatus() {
        return status;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
