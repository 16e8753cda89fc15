/*
 * Id, title and map coordinates of one kitchen, held with no range checks on the coordinates.
 */
package com.torlera.android.tourist.model.entity;

/**
 * The kitchen of a FoodItem.
 */
public class ProductFood {
    private String id;
    private String title;
    /**
     * Latitude and longitude as a pair such as 30.25, 120.16. Both start at 0.0, a real point on
     * the equator, so an unset position still reads as a valid coordinate.
     */
    private double lat;
    private double lng;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
