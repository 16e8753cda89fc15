/*
 * Groups what a kitchen form needs: the city list, input and select field definitions, uploaded
 * file entries and a Product. The setters store each reference as passed, and toString joins all
 * five fields into one line.
 */
package com.torlera.android.tourist.model.cateEntity;

import java.io.Serializable;
import java.util.List;

public class PriKitchen implements Serializable {

  private List<CateCity> district;//所有城市信息 All city information
  private List<CateContent> productInputVo;//input输入 Input fields
  private List<CateType> productSelectVo;    //select选择 Select options
  private List<CateFile> fileInfoVo;//上传图片 Uploading pictures
  /**
   * Unlike PriKitchenDetail, which holds a ProductVo, this holds a Product; it is null until
   * setProduct is called.
   */
  private Product product;

  public List<CateCity> getDistrict() {
    return district;
  }

  public List<CateFile> getFileInfoVo() {
    return fileInfoVo;
  }

  public Product getProduct() {
    return product;
  }

  public List<CateContent> getProductInputVo() {
    return productInputVo;
  }

  public List<CateType> getProductSelectVo() {
    return productSelectVo;
  }

  public void setDistrict(List<CateCity> district) {
    this.district = district;
  }

  public void setFileInfoVo(List<CateFile> fileInfoVo) {
    this.fileInfoVo = fileInfoVo;
  }

  public void setProduct(Product product) {
    this.product = product;
  }

  public void setProductInputVo(List<CateContent> productInputVo) {
    this.productInputVo = productInputVo;
  }

  public void setProductSelectVo(List<CateType> productSelectVo) {
    this.productSelectVo = productSelectVo;
  }

  /**
   * Each list prints through its own toString, so the output shows its elements' toString text,
   * and a null field prints as null.
   */
  @Override
  public String toString() {
    return "PriKitchen{" +
      "district=" + district +
      ", productInputVo=" + productInputVo +
      ", productSelectVo=" + productSelectVo +
      ", fileInfoVo=" + fileInfoVo +
      ", product=" + product +
      '}';
  }
}
