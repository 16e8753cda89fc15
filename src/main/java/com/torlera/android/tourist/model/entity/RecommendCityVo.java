/*
 * Three String fields, an id, a city name and an icon, each behind a plain accessor pair with no
 * checks.
 */
package com.torlera.android.tourist.model.entity;

/**
 * A recommended city of the home page.
 */
public class RecommendCityVo {
    /**
     * All three fields are null until their setters are called.
     */
    private String id;
    private String cityName;
    private String cityIcon;

    public String getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityIcon() {
        return cityIcon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityIcon(String cityIcon) {
        this.cityIcon = cityIcon;
    }
}
