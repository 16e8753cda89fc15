/*
 * Carries the values of one kitchen listing as plain fields: title, location ids, address,
 * coordinates, guest limit, cuisine ids, image, description, a list of ChoiceCateType entries,
 * opening and closing times, refund days and the ids of a sight and a product. Every setter stores
 * its argument as given and every getter returns the stored reference, with no checks, parsing or
 * copying in between. Implementing Serializable lets the whole object go through Java
 * serialization, which works only if each element placed in typelist is serializable too.
 */
package com.torlera.android.tourist.model.cateEntity;

import java.io.Serializable;
import java.util.List;

public class CateBundle implements Serializable{

  private String title;
  private String cityId;
  private String districtId;
  private String kitchenAddressNumber;
  private String kitchenAddress;
  /**
   * Coordinates, like the guest limit and times below, are kept as strings, so a caller must parse
   * them itself, and any text, an empty string or null is accepted here.
   */
  private String lat;
  private String lng;
  private String kitchenMaxGuest;
  private String kitchenCuisineIds;
  private String imgurl;
  private String kitchenDescription;
  /**
   * The only non-string field; it is null until set, and getTypelist hands out this same list, so
   * edits made through it change this bundle.
   */
  private List<ChoiceCateType> typelist;
  private String kitchenStartTime;
  private String kitchenEndTime;
  private String refundDay;
  private String sightId;
  /**
   * Held as a string, unlike the boolean isCommit of cate_product, so a value cannot be copied
   * between the two without conversion.
   */
  private String isCommit;
  private String productId;

  public String getCityId() {
    return cityId;
  }

  public String getDistrictId() {
    return districtId;
  }

  public String getImgurl() {
    return imgurl;
  }

  public String getIsCommit() {
    return isCommit;
  }

  public String getKitchenAddress() {
    return kitchenAddress;
  }

  public String getKitchenAddressNumber() {
    return kitchenAddressNumber;
  }

  public String getKitchenCuisineIds() {
    return kitchenCuisineIds;
  }

  public String getKitchenDescription() {
    return kitchenDescription;
  }

  public String getKitchenEndTime() {
    return kitchenEndTime;
  }

  public String getKitchenMaxGuest() {
    return kitchenMaxGuest;
  }

  public String getKitchenStartTime() {
    return kitchenStartTime;
  }

  public String getLat() {
    return lat;
  }

  public String getLng() {
    return lng;
  }

  public String getProductId() {
    return productId;
  }

  public String getRefundDay() {
    return refundDay;
  }

  public String getSightId() {
    return sightId;
  }

  public String getTitle() {
    return title;
  }

  public List<ChoiceCateType> getTypelist() {
    return typelist;
  }

  public void setCityId(String cityId) {
    this.cityId = cityId;
  }

  public void setDistrictId(String districtId) {
    this.districtId = districtId;
  }

  public void setImgurl(String imgurl) {
    this.imgurl = imgurl;
  }

  public void setIsCommit(String isCommit) {
    this.isCommit = isCommit;
  }

  public void setKitchenAddress(String kitchenAddress) {
    this.kitchenAddress = kitchenAddress;
  }

  public void setKitchenAddressNumber(String kitchenAddressNumber) {
    this.kitchenAddressNumber = kitchenAddressNumber;
  }

  public void setKitchenCuisineIds(String kitchenCuisineIds) {
    this.kitchenCuisineIds = kitchenCuisineIds;
  }

  public void setKitchenDescription(String kitchenDescription) {
    this.kitchenDescription = kitchenDescription;
  }

  public void setKitchenEndTime(String kitchenEndTime) {
    this.kitchenEndTime = kitchenEndTime;
  }

  public void setKitchenMaxGuest(String kitchenMaxGuest) {
    this.kitchenMaxGuest = kitchenMaxGuest;
  }

  public void setKitchenStartTime(String kitchenStartTime) {
    this.kitchenStartTime = kitchenStartTime;
  }

  public void setLat(String lat) {
    this.lat = lat;
  }

  public void setLng(String lng) {
    this.lng = lng;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public void setRefundDay(String refundDay) {
    this.refundDay = refundDay;
  }

  public void setSightId(String sightId) {
    this.sightId = sightId;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTypelist(List<ChoiceCateType> typelist) {
    this.typelist = typelist;
  }
}
