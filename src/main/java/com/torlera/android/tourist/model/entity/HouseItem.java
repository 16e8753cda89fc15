/*
 * Same shape as FoodItem, but it wraps a ProductHouse, which adds a price in fen and a fully
 * booked flag, and it carries a roomType string. Position and price are read through product, so
 * both need a non-null product.
 */
package com.torlera.android.tourist.model.entity;

/**
 * A house in the house list and map, with its owner, address, distance, rating and room type.
 */
public class HouseItem {
    private ProductHouse product;
    /**
     * Named nickName with a capital N here but nickname in FoodItem, so code handling both types
     * can't call one getter name.
     */
    private String nickName;
    private String address;
    /**
     * 0.8 means 800 metres.
     */
    private float dst;  //距离（公里）
    /**
     * Text, not a number, so parse it before comparing two houses by score.
     */
    private String score;
    private String comment;
    private String userUrl;
    private String picUrl;
    private String roomType;

    public ProductHouse getProduct() {
        return product;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAddress() {
        return address;
    }

    public float getDst() {
        return dst;
    }

    public String getScore() {
        return score;
    }

    public String getComment() {
        return comment;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setProduct(ProductHouse product) {
        this.product = product;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDst(float dst) {
        this.dst = dst;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }
}
