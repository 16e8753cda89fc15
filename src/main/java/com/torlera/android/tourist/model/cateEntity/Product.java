package com.torlera.android.tourist.model.cateEntity;

/**
 * A product (house, kitchen, dish or vehicle): the fields of cate_product plus price, position,
 * district, sight and the count that the cart keeps.
 */
public class Product extends cate_product {
    private long price;  //价格（分）
    private double lat;
    private double lng;
    private long districtId;
    private String sightId;
    private int count;  //购买份数，仅客户端使用

    public long getPrice() {
        return price;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getDistrictId() {
        return districtId;
    }

    public String getSightId() {
        return sightId;
    }

    public int getCount() {
        return count;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setDistrictId(long districtId) {
        this.districtId = districtId;
    }

    public void setSightId(String sightId) {
        this.sightId = sightId;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
