/*
 * Describes one product record: ids for itself, its log, its user, its state and its type, a
 * service number, a title, create and update times held as long values, and deleted, commit,
 * prompted and published flags. Accessors read and write the fields one to one, and toString lists
 * all thirteen fields. Implementing Serializable lets cate_D and cate_productVo, which hold this
 * type, be serialized along with it.
 */
package com.torlera.android.tourist.model.cateEntity;

import java.io.Serializable;

public class cate_product implements Serializable{

  private long createTime;
  private boolean deleted;
  private long id;
  /**
   * The field is named isCommit, so its accessors are isCommit() and setCommit(boolean), unlike
   * the string getIsCommit and setIsCommit pair in CateBundle.
   */
  private boolean isCommit;
  private long logId;
  private boolean prompted;
  private boolean published;
  private String serviceNo;
  private int stateId;
  private int typeId;
  /**
   * Both times are raw long values; nothing here converts them, and an unset time reads 0.
   */
  private long updateTime;
  private long userId;
  private String title;

  public long getCreateTime() {
    return createTime;
  }

  public long getId() {
    return id;
  }


  public long getLogId() {
    return logId;
  }

  public String getServiceNo() {
    return serviceNo;
  }

  public int getStateId() {
    return stateId;
  }

  public String getTitle() {
    return title;
  }

  public int getTypeId() {
    return typeId;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public long getUserId() {
    return userId;
  }

  public boolean isCommit() {
    return isCommit;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public boolean isPrompted() {
    return prompted;
  }

  public boolean isPublished() {
    return published;
  }

  public void setCommit(boolean commit) {
    isCommit = commit;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public void setDeleted(boolean deleted) {
    this.deleted = deleted;
  }

  public void setId(long id) {
    this.id = id;
  }


  public void setLogId(long logId) {
    this.logId = logId;
  }

  public void setPrompted(boolean prompted) {
    this.prompted = prompted;
  }

  public void setPublished(boolean published) {
    this.published = published;
  }

  public void setServiceNo(String serviceNo) {
    this.serviceNo = serviceNo;
  }

  public void setStateId(int stateId) {
    this.stateId = stateId;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTypeId(int typeId) {
    this.typeId = typeId;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  @Override
  public String toString() {
    // serviceNo and title are wrapped in single quotes, while numbers and flags print bare.
    return "cate_product{" +
      "createTime=" + createTime +
      ", deleted=" + deleted +
      ", id=" + id +
      ", isCommit=" + isCommit +
      ", logId=" + logId +
      ", prompted=" + prompted +
      ", published=" + published +
      ", serviceNo='" + serviceNo + '\'' +
      ", stateId=" + stateId +
      ", typeId=" + typeId +
      ", updateTime=" + updateTime +
      ", userId=" + userId +
      ", title='" + title + '\'' +
      '}';
  }
}
