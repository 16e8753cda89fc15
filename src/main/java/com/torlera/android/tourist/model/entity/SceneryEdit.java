/*
 * Plain mutable holder for one scenery entry: long ids for the record, user and sight, an int type
 * and sort position, a string payload and an int head-picture value. Every getter returns its
 * field as set, so unset numbers read as zero and unset data reads as null.
 */
package com.torlera.android.tourist.model.entity;

public class SceneryEdit {

    private long id;
    private long userId;
    private long sightId;
    private int typeId;
    private int sort;
    /**
     * Returned unchanged by getData; unlike SightFragments.getData, no typeId rule replaces it.
     */
    private String data;
    private int headPic;

    public String getData() {
        return data;
    }

    public int getHeadPic() {
        return headPic;
    }

    public long getId() {
        return id;
    }

    public long getSightId() {
        return sightId;
    }

    public int getSort() {
        return sort;
    }

    public int getTypeId() {
        return typeId;
    }

    public long getUserId() {
        return userId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setHeadPic(int headPic) {
        this.headPic = headPic;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSightId(long sightId) {
        this.sightId = sightId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
