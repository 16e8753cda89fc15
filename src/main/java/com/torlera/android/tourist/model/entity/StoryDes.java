/*
 * Holds a story's detail view. It carries the title and head picture, the publisher's nick name
 * and portrait, counts of favorites, shares and visits, a collect flag, and the ordered list of
 * StoryContents blocks. Each block picks its own list view type through getItem_Type.
 * getStoryContents returns the stored list itself, so adding or removing entries changes this
 * object.
 */
package com.torlera.android.tourist.model.entity;

import java.util.List;

public class StoryDes {

	private long createTime;

	private long favoriteNum;

	/**
	 * The flag is exposed through isCollect and setCollect, so under JavaBeans naming its property
	 * is collect, not isCollect.
	 */
	private boolean isCollect;

	private long logId;

	private String publisherHeadPortrait;

	private String publisherNickName;

	private long shareNum;

	/**
	 * The list stays null until set, so callers that iterate it need to check for null first.
	 */
	private List<StoryContents> storyContents;

	private String storyHeadPic;

	private String storyTitle;

	private long visitAmount;

	public long getCreateTime() {
		return createTime;
	}

	public long getFavoriteNum() {
		return favoriteNum;
	}

	public long getLogId() {
		return logId;
	}

	public String getPublisherHeadPortrait() {
		return publisherHeadPortrait;
	}

	public String getPublisherNickName() {
		return publisherNickName;
	}

	public long getShareNum() {
		return shareNum;
	}

	public List<StoryContents> getStoryContents() {
		return storyContents;
	}

	public String getStoryHeadPic() {
		return storyHeadPic;
	}

	public String getStoryTitle() {
		return storyTitle;
	}

	public long getVisitAmount() {
		return visitAmount;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setFavoriteNum(long favoriteNum) {
		this.favoriteNum = favoriteNum;
	}

	public void setLogId(long logId) {
		this.logId = logId;
	}

	public void setPublisherHeadPortrait(String publisherHeadPortrait) {
		this.publisherHeadPortrait = publisherHeadPortrait;
	}

	public void setPublisherNickName(String publisherNickName) {
		this.publisherNickName = publisherNickName;
	}

	public void setShareNum(long shareNum) {
		this.shareNum = shareNum;
	}

	public void setStoryContents(List<StoryContents> storyContents) {
		this.storyContents = storyContents;
	}

	public void setStoryHeadPic(String storyHeadPic) {
		this.storyHeadPic = storyHeadPic;
	}

	public void setStoryTitle(String storyTitle) {
		this.storyTitle = storyTitle;
	}

	public void setVisitAmount(long visitAmount) {
		this.visitAmount = visitAmount;
	}

}
