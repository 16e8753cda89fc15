/*
 * Display record for one vehicle entry: nickname, address, distance, score text, comment, user and
 * picture URLs, brand, a boolean flag and a linked ProductVehicle. All accessors are plain.
 * getProduct returns null until setProduct is called, so code that reaches into the product needs
 * a null check.
 */
package com.torlera.android.tourist.model.entity;

public class VehicleItem {
    private String nickname; //昵称
    private String address;  //地址
    /**
     * A float keeps fractional distances such as 1.5, and an unset value reads as 0.0.
     */
    private float dst;     //距离
    /**
     * Kept as a String, not a number, so sorting by it needs parsing: compared as text, "10"
     * orders before "9".
     */
    private String score;
    private String comment; //评论
    private String userUrl;
    private String picUrl;
    private String brand; //品牌名称
    /**
     * A plain boolean with no derivation; isFlag returns what setFlag stored, and false by
     * default.
     */
    private boolean flag;
    private ProductVehicle product;

    public String getAddress() {
        return address;
    }

    public String getBrand() {
        return brand;
    }

    public String getComment() {
        return comment;
    }

    public float getDst() {
        return dst;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public ProductVehicle getProduct() {
        return product;
    }

    public String getScore() {
        return score;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDst(float dst) {
        this.dst = dst;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setProduct(ProductVehicle product) {
        this.product = product;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }
}
