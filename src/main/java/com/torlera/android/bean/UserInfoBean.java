package com.torlera.android.bean;

import com.torlera.android.tourist.model.entity.UserInfoVo;

/**
 * The profile of the logged-in user: the fields of UserInfoVo plus whether stories and sights
 * were published and when the user registered.
 */
public class UserInfoBean extends UserInfoVo {
    private String isPublishStory;
    private String isPublishSight;
    private String registTime;

    public String getIsPublishStory() {
        return isPublishStory;
    }

    public String getIsPublishSight() {
        return isPublishSight;
    }

    public String getRegistTime() {
        return registTime;
    }

    public void setIsPublishStory(String isPublishStory) {
        this.isPublishStory = isPublishStory;
    }

    public void setIsPublishSight(String isPublishSight) {
        this.isPublishSight = isPublishSight;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }
}
