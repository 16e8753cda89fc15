/*
 * One guest with an id, a name, an ID card number and a select flag. Every field is a long, String
 * or boolean, so Java serialization covers the whole object.
 */
package com.torlera.android.tourist.model.entity;

import java.io.Serializable;

/**
 * A guest who checks in: name and ID card number.
 */
public class CheckMan implements Serializable {
    private long id;
    private String name;
    private String idCardNo;
    /**
     * Java starts boolean fields at false, so a new guest is unselected until setSelect(true) is
     * called.
     */
    private boolean select;  //是否选中，仅客户端使用

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public boolean getSelect() {
        return select;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
