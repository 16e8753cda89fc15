/*
 * Wraps a cate_product with display data: an address, a picture URL, a comment count, a score and
 * a flag. Every field is plain, and toString nests the product's own toString inside its output.
 */
package com.torlera.android.tourist.model.cateEntity;

import java.io.Serializable;

public class cate_D implements Serializable{

  private cate_product product;
  private String address;
  private String picUrl;
  private int comment;
  /**
   * Score is a double while comment is an int, so unset values read 0.0 and 0.
   */
  private double score;
  private boolean flag;

  public String getAddress() {
    return address;
  }

  public int getComment() {
    return comment;
  }

  public String getPicUrl() {
    return picUrl;
  }

  public cate_product getProduct() {
    return product;
  }

  public double getScore() {
    return score;
  }

  public boolean isFlag() {
    return flag;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setComment(int comment) {
    this.comment = comment;
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }

  public void setPicUrl(String picUrl) {
    this.picUrl = picUrl;
  }

  public void setProduct(cate_product product) {
    this.product = product;
  }

  public void setScore(double score) {
    this.score = score;
  }

  @Override
  public String toString() {
    // Address and picUrl are wrapped in single quotes, so a null one shows as 'null'.
    return "cate_D{" +
      "product=" + product +
      ", address='" + address + '\'' +
      ", picUrl='" + picUrl + '\'' +
      ", comment=" + comment +
      ", score=" + score +
      ", flag=" + flag +
      '}';
  }
}
