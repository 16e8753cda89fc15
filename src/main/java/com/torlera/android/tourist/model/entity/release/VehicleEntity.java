/*
 * Mutable draft of a vehicle service: title, price and price remark, city, districts, street,
 * coordinates, sight, car type or other type, an option, brand, plate number, busload,
 * description, refund days and service number. Every field, numbers included, is a String, so
 * values stay as typed until a caller converts them. No setter checks or depends on another, so
 * one instance can be filled in piece by piece, in any order.
 */
package com.torlera.android.tourist.model.entity.release;

/**
 * The vehicle service being published, kept while its screens fill it in.
 */
public class VehicleEntity {
    /**
     * Null until setProductId is called; none of the other fields depends on it.
     */
    private String productId;
    private String title;
    /**
     * Text here, unlike the long fen prices of ProductVehicle. "150" and "150.00" are both kept
     * exactly as given, so the value must be parsed before any arithmetic.
     */
    private String price;
    private String carPriceRemark;
    private String cityId;
    /**
     * A single String, so more than one district id has to be joined into it by the caller and
     * split out again later.
     */
    private String districtIds;
    private String carStreet;
    /**
     * Coordinates as text, such as "30.25". Double.parseDouble turns that into 30.25, but it
     * throws on a null or empty string, so check both before converting.
     */
    private String lat;
    private String lng;
    private String sightId;
    /**
     * carTypeId and carTypeOther sit side by side, and nothing here stops both from being set at
     * once.
     */
    private String carTypeId;
    private String carTypeOther;
    private String option;
    private String carBrand;
    private String carNo;
    /**
     * Also text. Integer.parseInt("7") gives 7, while a value such as "7 seats" throws
     * NumberFormatException.
     */
    private String carBusload;
    private String carDescription;
    /**
     * Text as well, so parse it before comparing numbers of days.
     */
    private String refundDay;
    private String serviceNo;

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getCarPriceRemark() {
        return carPriceRemark;
    }

    public String getCityId() {
        return cityId;
    }

    public String getDistrictIds() {
        return districtIds;
    }

    public String getCarStreet() {
        return carStreet;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getSightId() {
        return sightId;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public String getCarTypeOther() {
        return carTypeOther;
    }

    public String getOption() {
        return option;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getCarBusload() {
        return carBusload;
    }

    public String getCarDescription() {
        return carDescription;
    }

    public String getRefundDay() {
        return refundDay;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCarPriceRemark(String carPriceRemark) {
        this.carPriceRemark = carPriceRemark;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setDistrictIds(String districtIds) {
        this.districtIds = districtIds;
    }

    public void setCarStreet(String carStreet) {
        this.carStreet = carStreet;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setSightId(String sightId) {
        this.sightId = sightId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public void setCarTypeOther(String carTypeOther) {
        this.carTypeOther = carTypeOther;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setCarBusload(String carBusload) {
        this.carBusload = carBusload;
    }

    public void setCarDescription(String carDescription) {
        this.carDescription = carDescription;
    }

    public void setRefundDay(String refundDay) {
        this.refundDay = refundDay;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }
}
