package com.torlera.android.tourist.model.entity;

/**
 * A product category option (id and title); FoodType and VehicleType are its kinds.
 */
public class CategoryType {
    private long id;
    private String title;
    private boolean state;  //是否选中，仅客户端使用

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isState() {
        return state;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
