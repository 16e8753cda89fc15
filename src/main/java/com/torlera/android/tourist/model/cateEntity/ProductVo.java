/*
 * A Serializable view of a listed product that wraps one Product and adds display fields and
 * fields specific to each kind of product. It computes nothing: every accessor passes a field
 * straight through. The same class serves every kind, so fields that don't apply to a given
 * listing stay at their defaults of null texts, 0 numbers and false flags.
 */
package com.torlera.android.tourist.model.cateEntity;

import java.io.Serializable;

/**
 * A product as listed and shown: the product itself with its picture, owner, address, rating and
 * the fields of its kind (room type, dish, vehicle brand).
 */
public class ProductVo implements Serializable {
    /**
     * Serializing a ProductVo also writes this nested Product, so that class must be serializable
     * as well. Until it is set, getProduct returns null, and reads of price or ids through it must
     * allow for that.
     */
    private Product product;
    private String picUrl;
    private String address;
    private String nickname;
    private String userUrl;
    /**
     * A float with no range enforced here.
     */
    private float score;
    private String comment;
    private String roomType;
    private String cityName;
    private String shiId;
    private boolean flag;  //是否已收藏
    /**
     * This field is read by getIsSignature rather than an is-form getter, and under JavaBeans
     * naming that getter exposes a property named isSignature, matching the field.
     */
    private boolean isSignature;
    private int tasteNum;
    private String foodDescription;
    /**
     * A long here, while FoodBundle keeps its kitchen id as a String.
     */
    private long foodKitchenId;
    private String brand;
    private String houseSmartTip;

    public Product getProduct() {
        return product;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public float getScore() {
        return score;
    }

    public String getComment() {
        return comment;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getCityName() {
        return cityName;
    }

    public String getShiId() {
        return shiId;
    }

    /**
     * The boolean getter for flag, in the is- form, unlike getIsSignature below.
     */
    public boolean isFlag() {
        return flag;
    }

    public boolean getIsSignature() {
        return isSignature;
    }

    public int getTasteNum() {
        return tasteNum;
    }

    public String getFoodDescription() {
        return foodDescription;
    }

    public long getFoodKitchenId() {
        return foodKitchenId;
    }

    public String getBrand() {
        return brand;
    }

    public String getHouseSmartTip() {
        return houseSmartTip;
    }

    /**
     * The reference is stored as given, so later changes made to that Product object show through
     * here too.
     */
    public void setProduct(Product product) {
        this.product = product;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setShiId(String shiId) {
        this.shiId = shiId;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setIsSignature(boolean isSignature) {
        this.isSignature = isSignature;
    }

    public void setTasteNum(int tasteNum) {
        this.tasteNum = tasteNum;
    }

    public void setFoodDescription(String foodDescription) {
        this.foodDescription = foodDescription;
    }

    public void setFoodKitchenId(long foodKitchenId) {
        this.foodKitchenId = foodKitchenId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setHouseSmartTip(String houseSmartTip) {
        this.houseSmartTip = houseSmartTip;
    }
}
