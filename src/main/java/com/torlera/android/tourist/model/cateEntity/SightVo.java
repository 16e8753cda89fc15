/*
 * A sight record that adds location, author, review and collection fields to those it inherits
 * from ReleaseDetailTitle. Every added member is a plain accessor, and the only derived one,
 * getLined, forwards to the inherited isLined. Unset fields keep their defaults: null texts, 0
 * numbers and false flags.
 */
package com.torlera.android.tourist.model.cateEntity;

import com.torlera.android.tourist.model.entity.ReleaseDetailTitle;

/**
 * A sight (scenic spot) as listed and shown: the fields of ReleaseDetailTitle (id, title, cover,
 * clicks, times, author, lined) plus its address, position, city, author and review state.
 */
public class SightVo extends ReleaseDetailTitle {
    private String address;
    private String smallPic;
    private String des;
    /**
     * Both coordinates are doubles with no range check and read 0.0 until set; nothing here
     * records whether a position was actually given.
     */
    private double lat;
    private double lng;
    private String shiId;
    private String cityName;
    /**
     * districtId is a long while shiId is a String, and both are kept as set with no link between
     * them checked.
     */
    private long districtId;
    private String userUame;
    private String userHeadPortrait;
    /**
     * stateId is an int whose values are not defined in this class, and cause is a separate text
     * kept beside it.
     */
    private int stateId;
    private String cause;
    private boolean isCollect;
    /**
     * A long field of its own, set and read independently of the inherited fields.
     */
    private long sightId;
    private String tstypeName;
    private String fileName;

    public String getAddress() {
        return address;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public String getDes() {
        return des;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getShiId() {
        return shiId;
    }

    public String getCityName() {
        return cityName;
    }

    public long getDistrictId() {
        return districtId;
    }

    public String getUserUame() {
        return userUame;
    }

    public String getUserHeadPortrait() {
        return userHeadPortrait;
    }

    public int getStateId() {
        return stateId;
    }

    public String getCause() {
        return cause;
    }

    /**
     * The get- prefix means that under JavaBeans naming this getter exposes a property named
     * isCollect, matching the field.
     */
    public boolean getIsCollect() {
        return isCollect;
    }

    public long getSightId() {
        return sightId;
    }

    public String getTstypeName() {
        return tstypeName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setShiId(String shiId) {
        this.shiId = shiId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistrictId(long districtId) {
        this.districtId = districtId;
    }

    public void setUserUame(String userUame) {
        this.userUame = userUame;
    }

    public void setUserHeadPortrait(String userHeadPortrait) {
        this.userHeadPortrait = userHeadPortrait;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public void setSightId(long sightId) {
        this.sightId = sightId;
    }

    public void setTstypeName(String tstypeName) {
        this.tstypeName = tstypeName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Same as isLined.
     */
    public boolean getLined() {
        // Gives the inherited isLined value a get-prefixed accessor, so code looking for getLined
        // gets the same result.
        return isLined();
    }
}
