/*
 * Wraps a cate_product with its state and type given as strings, alongside the numeric stateId and
 * typeId inside the product itself; nothing here keeps the two in step. toString nests the
 * product's own text and quotes both strings.
 */
package com.torlera.android.tourist.model.cateEntity;

import java.io.Serializable;

public class cate_productVo implements Serializable{

  private cate_product product;
  private String productState;
  private String productType;

  public cate_product getProduct() {
    return product;
  }

  public String getProductState() {
    return productState;
  }

  public String getProductType() {
    return productType;
  }

  public void setProduct(cate_product product) {
    this.product = product;
  }

  public void setProductState(String productState) {
    this.productState = productState;
  }

  public void setProductType(String productType) {
    this.productType = productType;
  }

  @Override
  public String toString() {
    return "cate_productVo{" +
      "product=" + product +
      ", productState='" + productState + '\'' +
      ", productType='" + productType + '\'' +
      '}';
  }
}
