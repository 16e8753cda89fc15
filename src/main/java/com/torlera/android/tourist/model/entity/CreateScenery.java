/*
 * Extends CreateScenicItem with six String fields describing one piece of sight content: its id,
 * title, order, sight id, a user id and tstypeName. None of the values is checked or converted, so
 * null and empty strings pass straight through.
 */
package com.torlera.android.tourist.model.entity;

import com.torlera.android.bean.CreateScenicItem;

/**
 * One row of the sight or story editor: a CreateScenicItem with the id, title, order and
 * sight of the content that it shows.
 */
public class CreateScenery extends CreateScenicItem {
    /**
     * This id names the content row itself, while sightId links the row to the sight it belongs
     * to.
     */
    private String id;
    private String title;
    /**
     * Order is text, so compared as strings "10" comes before "9". Parse the values before sorting
     * numerically.
     */
    private String sort;
    private String sightId;
    private String userId;
    private String tstypeName;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSort() {
        return sort;
    }

    public String getSightId() {
        return sightId;
    }

    public String getUserId() {
        return userId;
    }

    public String getTstypeName() {
        return tstypeName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setSightId(String sightId) {
        this.sightId = sightId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTstypeName(String tstypeName) {
        this.tstypeName = tstypeName;
    }
}
