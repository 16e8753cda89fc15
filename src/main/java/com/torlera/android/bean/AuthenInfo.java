package com.torlera.android.bean;

/**
 * The identity check of the user: name, ID card number and card picture.
 */
public class AuthenInfo {
    private String name;
    private String idCardNo;
    private String idCardImgPath;

    public String getName() {
        return name;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getIdCardImgPath() {
        return idCardImgPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setIdCardImgPath(String idCardImgPath) {
        this.idCardImgPath = idCardImgPath;
    }
}
