/*
 * Id, title, price in fen and coordinates of one vehicle service; it has the same shape as
 * ProductHouse but no fully booked flag.
 */
package com.torlera.android.tourist.model.entity;

/**
 * The vehicle service of a VehicleItem.
 */
public class ProductVehicle {
    private String id;
    private String title;
    /**
     * 15000 means 150.00 yuan.
     */
    private long price;  //价格（分）
    /**
     * Both coordinates start at 0.0 until their setters are called.
     */
    private double lat;
    private double lng;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getPrice() {
        return price;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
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
}
