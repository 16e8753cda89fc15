/*
 * Serializable record for one news item, with a comment count, two ids, a title, a foreword, a
 * publish time string, a favorite flag and two link strings for the cover and HTML content. All of
 * these are set and read through plain accessors with no checks.
 */
package com.torlera.android.tourist.model.entity;

import java.io.Serializable;

public class ConsultVor implements Serializable {
    private long commentNum;
    private String contentHtmlUri;
    private String coverPlanUrl;
    /**
     * Read through getFavorite rather than isFavorite, so code that locates the accessor by name
     * must use the get spelling.
     */
    private boolean favorite;
    private String foreword;
    /**
     * Kept as the raw string; nothing here parses or validates it.
     */
    private String publishTime;
    /**
     * The numeric travelNewsId and the string travelNewsUUId are stored independently, and nothing
     * keeps them referring to the same item.
     */
    private long travelNewsId;
    private String travelNewsTitle;
    private String travelNewsUUId;

    public long getCommentNum() {
        return commentNum;
    }

    public String getContentHtmlUri() {
        return contentHtmlUri;
    }

    public String getCoverPlanUrl() {
        return coverPlanUrl;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public String getForeword() {
        return foreword;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public long getTravelNewsId() {
        return travelNewsId;
    }

    public String getTravelNewsTitle() {
        return travelNewsTitle;
    }

    public String getTravelNewsUUId() {
        return travelNewsUUId;
    }

    public void setCommentNum(long commentNum) {
        this.commentNum = commentNum;
    }

    public void setContentHtmlUri(String contentHtmlUri) {
        this.contentHtmlUri = contentHtmlUri;
    }

    public void setCoverPlanUrl(String coverPlanUrl) {
        this.coverPlanUrl = coverPlanUrl;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setForeword(String foreword) {
        this.foreword = foreword;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setTravelNewsId(long travelNewsId) {
        this.travelNewsId = travelNewsId;
    }

    public void setTravelNewsTitle(String travelNewsTitle) {
        this.travelNewsTitle = travelNewsTitle;
    }

    public void setTravelNewsUUId(String travelNewsUUId) {
        this.travelNewsUUId = travelNewsUUId;
    }
}
