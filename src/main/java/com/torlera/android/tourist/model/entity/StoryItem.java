/*
 * Carries one story as shown in a list or summary. It holds titles, content text, a cover and a
 * small picture, publisher details, counts of collects, shares and visits, timestamps, a
 * receiverId, and state flags for collected, offline and published with an offline reason. All
 * accessors pass values straight through with no checks, so a field never set stays zero, false or
 * null.
 */
package com.torlera.android.tourist.model.entity;

public class StoryItem {

    /**
     * The counters are longs stored as given. Nothing here keeps them non-negative or in step with
     * isCollect, so setting the flag leaves collectAmount unchanged.
     */
    private long collectAmount;

    private String coverPlanUrl;

    private long createTime;

    private long id;

    /**
     * The three flags use two naming styles. isCollect and isOffline are read by getIsCollect and
     * getIsOffline, giving JavaBeans properties isCollect and isOffline. isPublish is read by
     * isPublish and written by setPublish, so code matching by property name sees publish for that
     * flag.
     */
    private boolean isCollect;

    private boolean isOffline;

    private boolean isPublish;

    private long logId;

    private long modifyTime;

    /**
     * offlineReason is independent of isOffline here. It can hold text while the flag is false, or
     * be null while the flag is true.
     */
    private String offlineReason;

    private String publisherHeadPortrait;
    /**
     * smallPic is a separate picture field from coverPlanUrl, each with its own accessor.
     */
    private String smallPic;

    private String publisherNickName;

    private long receiverId;

    private long shareAmount;

    private String storyContent;

    private String storySmallTitle;

    private String storyTitle;

    private long visitAmount;

    public long getCollectAmount() {
        return collectAmount;
    }

    public String getCoverPlanUrl() {
        return coverPlanUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public boolean getIsCollect() {
        return isCollect;
    }

    public boolean getIsOffline() {
        return isOffline;
    }

    public long getLogId() {
        return logId;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getOfflineReason() {
        return offlineReason;
    }

    public String getPublisherHeadPortrait() {
        return publisherHeadPortrait;
    }

    public String getPublisherNickName() {
        return publisherNickName;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public long getShareAmount() {
        return shareAmount;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public String getStoryContent() {
        return storyContent;
    }

    public String getStorySmallTitle() {
        return storySmallTitle;
    }

    public String getStoryTitle() {
        return storyTitle;
    }

    public long getVisitAmount() {
        return visitAmount;
    }

    public boolean isPublish() {
        return isPublish;
    }

    public void setCollectAmount(long collectAmount) {
        this.collectAmount = collectAmount;
    }

    public void setCoverPlanUrl(String coverPlanUrl) {
        this.coverPlanUrl = coverPlanUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setOfflineReason(String offlineReason) {
        this.offlineReason = offlineReason;
    }

    public void setPublish(boolean isPublish) {
        this.isPublish = isPublish;
    }

    public void setPublisherHeadPortrait(String publisherHeadPortrait) {
        this.publisherHeadPortrait = publisherHeadPortrait;
    }

    public void setPublisherNickName(String publisherNickName) {
        this.publisherNickName = publisherNickName;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public void setShareAmount(long shareAmount) {
        this.shareAmount = shareAmount;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public void setStoryContent(String storyContent) {
        this.storyContent = storyContent;
    }

    public void setStorySmallTitle(String storySmallTitle) {
        this.storySmallTitle = storySmallTitle;
    }

    public void setStoryTitle(String storyTitle) {
        this.storyTitle = storyTitle;
    }

    public void setVisitAmount(long visitAmount) {
        this.visitAmount = visitAmount;
    }

}
