/*
 * Pairs an image path with a flag telling whether it is a native image; the only constructor takes
 * both, path first, and the setters can change either later.
 */
package com.torlera.android.tourist.model.cateEntity;

public class UpImageVo {

  private boolean isNativeImage;
  private String imagePath;


  public UpImageVo(String imagePath, boolean isNativeImage) {
    this.imagePath = imagePath;
    this.isNativeImage = isNativeImage;
  }

  public String getImagePath() {
    return imagePath;
  }

  public boolean isNativeImage() {
    return isNativeImage;
  }

  public void setImagePath(String imagePath) {
    this.imagePath = imagePath;
  }

  public void setNativeImage(boolean nativeImage) {
    isNativeImage = nativeImage;
  }
}
