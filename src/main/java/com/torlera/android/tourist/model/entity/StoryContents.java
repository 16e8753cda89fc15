/*
 * One content block of a story: its text, a small picture, a sort key, the owning storyId, and a
 * contentTypeId that decides its list view type.
 */
package com.torlera.android.tourist.model.entity;

public class StoryContents {

	private String content;

	private long contentTypeId;

	private long createTime;

	private long id;

	private int item_Type;

	private long logId;

	private String smallPic;

	private long sort;

	private long storyId;

	public String getContent() {
		return content;
	}

	public long getContentTypeId() {
		return contentTypeId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getId() {
		return id;
	}

	// Maps the content type to a list item view type
	public int getItem_Type() {
		// The view type is derived from contentTypeId and stored back into item_Type: 4 gives 1, 1
		// gives 3, and 2 gives 0. Any other id leaves the field unchanged, so the result is the
		// default 0, whatever setItem_Type last stored, or an earlier mapped value. For example,
		// id 7 after setItem_Type(5) returns 5.
		if (contentTypeId == 4)
			item_Type = 1;
		else if (contentTypeId == 1)
			item_Type = 3;
		else if (contentTypeId == 2)
			item_Type = 0;
		return item_Type;
	}

	public long getLogId() {
		return logId;
	}

	public String getSmallPic() {
		return smallPic;
	}

	public long getSort() {
		return sort;
	}

	public long getStoryId() {
		return storyId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentTypeId(long contentTypeId) {
		this.contentTypeId = contentTypeId;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setItem_Type(int item_Type) {
		this.item_Type = item_Type;
	}

	public void setLogId(long logId) {
		this.logId = logId;
	}

	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

	public void setSort(long sort) {
		this.sort = sort;
	}

	public void setStoryId(long storyId) {
		this.storyId = storyId;
	}

}
