/*
 * One row of a list of houses: a Product plus a picture address, an address and a room type
 * string. It is Serializable, so a non-null product must itself be serializable for the row to
 * serialize.
 */
package com.torlera.android.tourist.model.houseEntity;

import java.io.Serializable;

/**
 * A house in the host's list of houses.
 */
public class HouseList implements Serializable {
    /**
     * Null until setProduct is called, so reading through it needs a null check.
     */
    private Product product;
    private String picUrl;
    private String address;
    private String roomType;

    public Product getProduct() {
        return product;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }
}
