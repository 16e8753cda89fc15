/*
 * Mutable record for one sight item in which two getters derive their result from typeId instead
 * of returning a field. A typeId of 4 gives item type 0 and makes getData return smallPic instead
 * of data. A typeId of 1 gives item type 3, and a typeId of 2 gives 1. Any other typeId returns
 * whatever item_Type last held, zero by default. Because both answers are worked out at read time,
 * set typeId before reading them.
 */
package com.torlera.android.tourist.model.entity;

public class SightFragments {

    private long id;
    private long userId;
    private long sightId;


    private long logId;
    private int typeId;
    private int sort;
    private String smallPic;
    private String data;
    private int headPic;
    private long createTime;
    private int item_Type;

    // item type derived from typeId; other typeIds keep the stored value
    public int getItem_Type() {
        // The derived value is written back into item_Type. So after a read with typeId 4 stores
        // 0, a later read with typeId 3 still returns 0 unless setItem_Type is called in between.
        if(typeId == 4){
            item_Type = 0;
        }else if(typeId == 1){
            item_Type = 3;
        }else if(typeId == 2){
            item_Type = 1;
        }
        return item_Type;
    }

    public void setItem_Type(int item_Type) {
        this.item_Type = item_Type;
    }

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getData() {
        // For typeId 4 the data field is ignored: with data set and smallPic null, this returns
        // null.
        if(typeId == 4){
            return getSmallPic();
        }else {
            return data;
        }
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

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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
