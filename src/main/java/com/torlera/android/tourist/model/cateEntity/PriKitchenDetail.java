/*
 * Holds the detail view of one kitchen product: a ProductVo, the input and select field lists,
 * daily prices, districts, uploaded files and qualification files. All fields are plain references
 * set and read through matching accessors, with no validation or copying. Its district list uses
 * District from the houseEntity package, while PriKitchen keeps CateCity entries, so the two lists
 * are not interchangeable.
 */
package com.torlera.android.tourist.model.cateEntity;

import com.torlera.android.tourist.model.houseEntity.District;

import java.io.Serializable;
import java.util.List;

public class PriKitchenDetail implements Serializable{

  private ProductVo productVo;
  private List<CateContent> productInputVo;//input输入 Input fields
  private List<CateType> productSelectVo;    //select选择 Select options
  /**
   * Same DailyPrice element type as DateSetPrice.special, kept here as a flat list without a
   * default price.
   */
  private List<DailyPrice> dailyPrice;
  private List<District> district;     // cities
  private List<CateFile> fileInfoVo;//上传图片 Uploading pictures
  /**
   * Qualification files use VehicleFileImage entries, a different type from the CateFile entries
   * in fileInfoVo.
   */
  private List<VehicleFileImage> productQualificationFile;

  public List<DailyPrice> getDailyPrice() {
    return dailyPrice;
  }

  public List<District> getDistrict() {
    return district;
  }

  public List<CateFile> getFileInfoVo() {
    return fileInfoVo;
  }

  public List<CateContent> getProductInputVo() {
    return productInputVo;
  }

  public List<VehicleFileImage> getProductQualificationFile() {
    return productQualificationFile;
  }

  public List<CateType> getProductSelectVo() {
    return productSelectVo;
  }

  public ProductVo getProductVo() {
    return productVo;
  }

  public void setDailyPrice(List<DailyPrice> dailyPrice) {
    this.dailyPrice = dailyPrice;
  }

  public void setDistrict(List<District> district) {
    this.district = district;
  }

  public void setFileInfoVo(List<CateFile> fileInfoVo) {
    this.fileInfoVo = fileInfoVo;
  }

  public void setProductInputVo(List<CateContent> productInputVo) {
    this.productInputVo = productInputVo;
  }

  public void setProductQualificationFile(List<VehicleFileImage> productQualificationFile) {
    this.productQualificationFile = productQualificationFile;
  }

  public void setProductSelectVo(List<CateType> productSelectVo) {
    this.productSelectVo = productSelectVo;
  }

  public void setProductVo(ProductVo productVo) {
    this.productVo = productVo;
  }

  /**
   * Concatenates each field, so any of productVo, productInputVo, productSelectVo,
   * dailyPrice, district or fileInfoVo that is null appears as "null".
   */
  @Override
  public String toString() {
    // productQualificationFile is not part of this text, so two details that differ only there
    // print the same.
    return "PriKitchenDetail{" +
      "productVo=" + productVo +
      ", productInputVo=" + productInputVo +
      ", productSelectVo=" + productSelectVo +
      ", dailyPrice=" + dailyPrice +
      ", district=" + district +
      ", fileInfoVo=" + fileInfoVo +
      '}';
  }
}
