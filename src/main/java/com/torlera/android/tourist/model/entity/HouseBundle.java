/*
 * Carries one lodging listing as a flat bundle of values covering location, pricing, rules, bed
 * and room details, a list of bed strings and a list of ImageBean images. Every scalar field is a
 * String, including prices, counts, day limits and coordinates, so parsing and validation fall to
 * the code that reads them. Accessors only store and return values; no method derives one field
 * from another or checks that fields agree. Because the class is Serializable, every object placed
 * in its two lists must be serializable too.
 */
package com.torlera.android.tourist.model.entity;

import com.torlera.android.tourist.model.cateEntity.ImageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Unset fields read null rather than empty strings, since no field has an initializer and no
 * constructor is declared.
 */
public class HouseBundle implements Serializable {
    /**
     * The eight fields starting with a capital letter (BedLenth, BedReplace, BedStyle, BedWidth,
     * DayPrice, NumBed, ServerNum, Toilet) are written by setters without this., which works only
     * because each parameter name differs from its field in case.
     */
    private String BedLenth;
    private String BedReplace;
    private String BedStyle;
    private String BedWidth;
    /**
     * DayPrice and price are separate strings; nothing links them or checks that they are numeric.
     */
    private String DayPrice;
    private String declear;
    /**
     * NumBed is a String here while BedInfo.numBed is an int, so moving a value between them needs
     * Integer.parseInt, which throws on null or non-digit text.
     */
    private String NumBed;
    private String ServerNum;
    private String Toilet;
    private String cityId;
    private String detailaddress;
    private String districtId;
    private String houseArea;
    /**
     * houseBedCount is text too, and nothing ties it to the size of bedlist.
     */
    private String houseBedCount;
    private String houseBedDetail;
    private String houseBedsheetChangingId;
    private String houseDescription;
    private String houseDetailInner;
    private String houseDetailNearby;
    private String houseFacilityIds;
    private String houseForeignerSupport;
    private String houseLayout;
    private String houseMoreGuestDetail;
    private String houseMoreGuestSupport;
    private String houseOtherCost;
    private String houseOwnerRequirement;
    private String houseRecommendDetail;
    private String houseRecommendNumber;
    /**
     * houseRentMaxDay and houseRentMinDay are independent strings; no check keeps the minimum at
     * or below the maximum.
     */
    private String houseRentMaxDay;
    private String houseRentMinDay;
    private String houseRoomTypeId;
    private String houseSmartTip;
    private String houseStyleTypeId;
    private String houseStyleTypeOther;
    private String houseToiletUsingId;
    private String houseTrafficNearby;
    private String houseWithOwner;
    private String houseaddress;
    private String housenumber;
    /**
     * isCommit is a String, not a boolean, so callers compare text rather than test a flag.
     */
    private String isCommit;
    private String price;
    private String productId;
    private String title;
    private String sightId;
    /**
     * lng and lat are coordinate strings, so parse both before any calculation, since
     * Double.parseDouble throws on null or blank text.
     */
    private String lng;
    private String lat;
    private String refundDay;
    /**
     * Declared as the List interface, so for serialization the list instance actually set must
     * itself be serializable.
     */
    private List<String> bedlist;
    /**
     * Declared as ArrayList, so setImageBeen accepts only that class, and ImageBean must be
     * Serializable for an instance holding images to serialize.
     */
    private ArrayList<ImageBean> imageBeen;

    public String getBedLenth() {
        return BedLenth;
    }

    public String getBedReplace() {
        return BedReplace;
    }

    public String getBedStyle() {
        return BedStyle;
    }

    public String getBedWidth() {
        return BedWidth;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object.
     */
    public List<String> getBedlist() {
        return bedlist;
    }

    public String getCityId() {
        return cityId;
    }

    public String getDayPrice() {
        return DayPrice;
    }

    public String getDeclear() {
        return declear;
    }

    public String getDetailaddress() {
        return detailaddress;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getHouseArea() {
        return houseArea;
    }

    public String getHouseBedCount() {
        return houseBedCount;
    }

    public String getHouseBedDetail() {
        return houseBedDetail;
    }

    public String getHouseBedsheetChangingId() {
        return houseBedsheetChangingId;
    }

    public String getHouseDescription() {
        return houseDescription;
    }

    public String getHouseDetailInner() {
        return houseDetailInner;
    }

    public String getHouseDetailNearby() {
        return houseDetailNearby;
    }

    public String getHouseFacilityIds() {
        return houseFacilityIds;
    }

    public String getHouseForeignerSupport() {
        return houseForeignerSupport;
    }

    public String getHouseLayout() {
        return houseLayout;
    }

    public String getHouseMoreGuestDetail() {
        return houseMoreGuestDetail;
    }

    public String getHouseMoreGuestSupport() {
        return houseMoreGuestSupport;
    }

    public String getHouseOtherCost() {
        return houseOtherCost;
    }

    public String getHouseOwnerRequirement() {
        return houseOwnerRequirement;
    }

    public String getHouseRecommendDetail() {
        return houseRecommendDetail;
    }

    public String getHouseRecommendNumber() {
        return houseRecommendNumber;
    }

    public String getHouseRentMaxDay() {
        return houseRentMaxDay;
    }

    public String getHouseRentMinDay() {
        return houseRentMinDay;
    }

    public String getHouseRoomTypeId() {
        return houseRoomTypeId;
    }

    public String getHouseSmartTip() {
        return houseSmartTip;
    }

    public String getHouseStyleTypeId() {
        return houseStyleTypeId;
    }

    public String getHouseStyleTypeOther() {
        return houseStyleTypeOther;
    }

    public String getHouseToiletUsingId() {
        return houseToiletUsingId;
    }

    public String getHouseTrafficNearby() {
        return houseTrafficNearby;
    }

    public String getHouseWithOwner() {
        return houseWithOwner;
    }

    public String getHouseaddress() {
        return houseaddress;
    }

    public String getHousenumber() {
        return housenumber;
    }

    /**
     * Returns the stored list itself, which is null until setImageBeen is called.
     */
    public ArrayList<ImageBean> getImageBeen() {
        return imageBeen;
    }

    public String getIsCommit() {
        return isCommit;
    }

    public String getNumBed() {
        return NumBed;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getServerNum() {
        return ServerNum;
    }

    public String getTitle() {
        return title;
    }

    public String getToilet() {
        return Toilet;
    }

    /**
     * Assigns without this. because the field is BedLenth and the parameter is bedLenth; renaming
     * the parameter to match the field would turn this into a self-assignment.
     */
    public void setBedLenth(String bedLenth) {
        BedLenth = bedLenth;
    }

    public void setBedReplace(String bedReplace) {
        BedReplace = bedReplace;
    }

    public void setBedStyle(String bedStyle) {
        BedStyle = bedStyle;
    }

    public void setBedWidth(String bedWidth) {
        BedWidth = bedWidth;
    }

    /**
     * Stores the given list reference, not a copy, so later changes by the caller show through.
     */
    public void setBedlist(List<String> bedlist) {
        this.bedlist = bedlist;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Uses the same capitalized-field pattern as setBedLenth, and keeps the value as given with no
     * numeric check.
     */
    public void setDayPrice(String dayPrice) {
        DayPrice = dayPrice;
    }

    public void setDeclear(String declear) {
        this.declear = declear;
    }

    public void setDetailaddress(String detailaddress) {
        this.detailaddress = detailaddress;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setHouseArea(String houseArea) {
        this.houseArea = houseArea;
    }

    public void setHouseBedCount(String houseBedCount) {
        this.houseBedCount = houseBedCount;
    }

    public void setHouseBedDetail(String houseBedDetail) {
        this.houseBedDetail = houseBedDetail;
    }

    public void setHouseBedsheetChangingId(String houseBedsheetChangingId) {
        this.houseBedsheetChangingId = houseBedsheetChangingId;
    }

    public void setHouseDescription(String houseDescription) {
        this.houseDescription = houseDescription;
    }

    public void setHouseDetailInner(String houseDetailInner) {
        this.houseDetailInner = houseDetailInner;
    }

    public void setHouseDetailNearby(String houseDetailNearby) {
        this.houseDetailNearby = houseDetailNearby;
    }

    public void setHouseFacilityIds(String houseFacilityIds) {
        this.houseFacilityIds = houseFacilityIds;
    }

    public void setHouseForeignerSupport(String houseForeignerSupport) {
        this.houseForeignerSupport = houseForeignerSupport;
    }

    public void setHouseLayout(String houseLayout) {
        this.houseLayout = houseLayout;
    }

    public void setHouseMoreGuestDetail(String houseMoreGuestDetail) {
        this.houseMoreGuestDetail = houseMoreGuestDetail;
    }

    public void setHouseMoreGuestSupport(String houseMoreGuestSupport) {
        this.houseMoreGuestSupport = houseMoreGuestSupport;
    }

    public void setHouseOtherCost(String houseOtherCost) {
        this.houseOtherCost = houseOtherCost;
    }

    public void setHouseOwnerRequirement(String houseOwnerRequirement) {
        this.houseOwnerRequirement = houseOwnerRequirement;
    }

    public void setHouseRecommendDetail(String houseRecommendDetail) {
        this.houseRecommendDetail = houseRecommendDetail;
    }

    public void setHouseRecommendNumber(String houseRecommendNumber) {
        this.houseRecommendNumber = houseRecommendNumber;
    }

    public void setHouseRentMaxDay(String houseRentMaxDay) {
        this.houseRentMaxDay = houseRentMaxDay;
    }

    public void setHouseRentMinDay(String houseRentMinDay) {
        this.houseRentMinDay = houseRentMinDay;
    }

    public void setHouseRoomTypeId(String houseRoomTypeId) {
        this.houseRoomTypeId = houseRoomTypeId;
    }

    public void setHouseSmartTip(String houseSmartTip) {
        this.houseSmartTip = houseSmartTip;
    }

    public void setHouseStyleTypeId(String houseStyleTypeId) {
        this.houseStyleTypeId = houseStyleTypeId;
    }

    public void setHouseStyleTypeOther(String houseStyleTypeOther) {
        this.houseStyleTypeOther = houseStyleTypeOther;
    }

    public void setHouseToiletUsingId(String houseToiletUsingId) {
        this.houseToiletUsingId = houseToiletUsingId;
    }

    public void setHouseTrafficNearby(String houseTrafficNearby) {
        this.houseTrafficNearby = houseTrafficNearby;
    }

    public void setHouseWithOwner(String houseWithOwner) {
        this.houseWithOwner = houseWithOwner;
    }

    public void setHouseaddress(String houseaddress) {
        this.houseaddress = houseaddress;
    }

    public void setHousenumber(String housenumber) {
        this.housenumber = housenumber;
    }

    /**
     * Stores the given ArrayList reference without copying it.
     */
    public void setImageBeen(ArrayList<ImageBean> imageBeen) {
        this.imageBeen = imageBeen;
    }

    public void setIsCommit(String isCommit) {
        this.isCommit = isCommit;
    }

    /**
     * Assigns the capitalized NumBed field and keeps the argument as text, unlike
     * BedInfo.setNumBed, which takes an int.
     */
    public void setNumBed(String numBed) {
        NumBed = numBed;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Like the other capitalized-field setters, keep the parameter's lower-case first letter so
     * the assignment reaches the field.
     */
    public void setServerNum(String serverNum) {
        ServerNum = serverNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToilet(String toilet) {
        Toilet = toilet;
    }

    /**
     * Returns the sight id as the string it was set with; nothing here checks it against cityId or
     * districtId.
     */
    public String getSightId() {
        return sightId;
    }

    public void setSightId(String sightId) {
        this.sightId = sightId;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * Returns the raw string, or null if setLat was never called.
     */
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getRefundDay() {
        return refundDay;
    }

    /**
     * refundDay is stored as text with no range check, like the other day-count fields.
     */
    public void setRefundDay(String refundDay) {
        this.refundDay = refundDay;
    }
}
