/*
 * Id and name of one district plus a select flag. It is Serializable so that a City, whose
 * children are Districts, can serialize its list.
 */
package com.torlera.android.tourist.model.entity;

import java.io.Serializable;

/**
 * A district of a city.
 */
public class District implements Serializable {
    private String id;
    private String name;
    /**
     * Java starts it at false, so no district is selected until setSelect(true) is called.
     */
    private boolean select;  //是否选中，仅客户端使用

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getSelect() {
        return select;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
