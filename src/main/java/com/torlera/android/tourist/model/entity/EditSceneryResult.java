package com.torlera.android.tourist.model.entity;

/**
 * The answer to setting a sight's position: the sight and its address.
 */
public class EditSceneryResult {
    private long id;
    private String address;

    public long getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
