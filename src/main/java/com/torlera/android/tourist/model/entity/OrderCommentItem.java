/*
 * One review's text, creation time and four float ratings: an average plus three for attitude,
 * quality and value for money. The average is stored as given and is not computed from the other
 * three here.
 */
package com.torlera.android.tourist.model.entity;

/**
 * The text, time and ratings of one review.
 */
public class OrderCommentItem {
    private String content;
    /**
     * A long stamp that stays 0 until setCreateTime is called.
     */
    private long createTime;
    /**
     * For ratings of 4, 5 and 3 a computed mean would be 4.0, but this class keeps whatever value
     * is set, whether or not it matches.
     */
    private float averStore;
    private float serviceAttitude;
    private float serviceQuality;
    private float costEffective;

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public float getAverStore() {
        return averStore;
    }

    public float getServiceAttitude() {
        return serviceAttitude;
    }

    public float getServiceQuality() {
        return serviceQuality;
    }

    public float getCostEffective() {
        return costEffective;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setAverStore(float averStore) {
        this.averStore = averStore;
    }

    public void setServiceAttitude(float serviceAttitude) {
        this.serviceAttitude = serviceAttitude;
    }

    public void setServiceQuality(float serviceQuality) {
        this.serviceQuality = serviceQuality;
    }

    public void setCostEffective(float costEffective) {
        this.costEffective = costEffective;
    }
}
