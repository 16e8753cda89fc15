/*
 * Holds one titled entry with counters, flags, timestamps, an owner id and a free data string;
 * ReleaseDetailTitleBean and WatchNumBean hold lists of it. Every field is a primitive or a
 * String, so the whole object can go through Java serialization. Accessors copy fields directly,
 * and toString prints every field.
 */
package com.torlera.android.tourist.model.entity;

import java.io.Serializable;

public class ReleaseDetailTitle implements Serializable {

    /**
     * click is a long, but setClick takes an int, which widens without loss. Values set through it
     * therefore stay in int range, for example 5 becomes 5L.
     */
    private long click;
    private long createTime;
    private long id;
    private boolean lined;
    private long logId;
    private int published;
    private int referrals;
    private String title;
    private long userId;
    private long updateTim;
    private String data;

    public long getClick() {

        return click;
    }

    public long getCreateTime() {

        return createTime;
    }

    public String getData() {

        return data;
    }

    public long getId() {

        return id;
    }

    public long getLogId() {

        return logId;
    }

    public int getPublished() {

        return published;
    }

    public int getReferrals() {

        return referrals;
    }

    public String getTitle() {

        return title;
    }

    public long getUpdateTim() {

        return updateTim;
    }

    public long getUserId() {

        return userId;
    }

    /**
     * lined uses an is-getter, so JavaBeans naming exposes it as the property lined.
     */
    public boolean isLined() {

        return lined;
    }

    public void setClick(int click) {

        this.click = click;
    }

    public void setCreateTime(long createTime) {

        this.createTime = createTime;
    }

    public void setData(String data) {

        this.data = data;
    }

    public void setId(long id) {

        this.id = id;
    }

    public void setLined(boolean lined) {

        this.lined = lined;
    }

    public void setLogId(long logId) {

        this.logId = logId;
    }

    public void setPublished(int published) {

        this.published = published;
    }

    public void setReferrals(int referrals) {

        this.referrals = referrals;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public void setUpdateTim(long updateTim) {

        this.updateTim = updateTim;
    }

    public void setUserId(long userId) {

        this.userId = userId;
    }

    @Override
    public String toString() {

        // String concatenation turns null fields into the text null. An entry with no title prints
        // title='null' rather than failing.
        return "ReleaseDetailTitle{" +
                "click=" + click +
                ", createTime=" + createTime +
                ", id=" + id +
                ", lined=" + lined +
                ", logId=" + logId +
                ", published=" + published +
                ", referrals=" + referrals +
                ", title='" + title + '\'' +
                ", userId=" + userId +
                ", updateTim=" + updateTim +
                ", data='" + data + '\'' +
                '}';
    }
}
