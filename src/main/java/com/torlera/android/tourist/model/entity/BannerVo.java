package com.torlera.android.tourist.model.entity;

/**
 * One banner of the home page.
 */
public class BannerVo {
    private String img;  //图片的完整地址

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
