/*
 * Plain mutable holder for an uploaded picture record: long ids for the record, user, sight, dir
 * and log, int type, sort and head-picture values, and a string payload. Unlike SightFragments,
 * getData and the other getters return the stored field unchanged whatever typeId holds.
 */
package com.torlera.android.tourist.model.entity;

public class UploadPictureResult {

    private long id;
    private long userId;
    private long sightId;
    /**
     * dirId and logId are the two ids this class carries beyond SceneryEdit's fields. Unset, each
     * reads as 0.
     */
    private long dirId;
    private int typeId;
    private int sort;
    private String data;
    private int headPic;
    private long logId;

    public String getData() {
        return data;
    }

    public long getDirId() {
        return dirId;
    }

    public int getHeadPic() {
        return headPic;
    }

    public long getId() {
        return id;
    }

    public long getLogId() {
        return logId;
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

    public void setDirId(long dirId) {
        this.dirId = dirId;
    }

    public void setHeadPic(int headPic) {
        this.headPic = headPic;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLogId(long logId) {
        this.logId = logId;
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
