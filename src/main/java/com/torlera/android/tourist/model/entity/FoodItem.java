/*
 * Wraps a ProductFood, which carries the kitchen's id, title and coordinates, together with the
 * owner's nickname, the address, distance, score, comment and two picture addresses. Position is
 * read through product.getLat and getLng, not from this class, so product must be non-null first.
 */
package com.torlera.android.tourist.model.entity;

/**
 * A kitchen in the food list and map, with its owner, address, distance and rating.
 */
public class FoodItem {
    private ProductFood product;
    private String nickname;
    private String address;
    /**
     * A float of kilometres: 1.5 means 1500 metres.
     */
    private float dst;  //距离（公里）
    /**
     * The score is text, so it must be parsed before any arithmetic or comparison;
     * Float.parseFloat("4.5") gives 4.5f.
     */
    private String score;
    private String comment;
    private String userUrl;
    private String picUrl;

    public ProductFood getProduct() {
        return product;
    }

    public String getNickname() {
        return nickname;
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

    public void setProduct(ProductFood product) {
        this.product = product;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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
}
