/*
 * Mutable profile record for one user: identity and contact strings, audit and level numbers,
 * flags for sex and for which bindings exist, and lists of SightVo and StoryItem entries. Every
 * getter returns its field as stored, with no defaulting or validation, so strings and lists stay
 * null until set. The three boolean flags use getIs and setIs accessor names, such as
 * getIsBindMobile and setIsBindMobile, rather than an is-prefixed getter.
 */
package com.torlera.android.tourist.model.entity;

import com.torlera.android.tourist.model.cateEntity.SightVo;

import java.util.List;

public class UserInfoVo {
    /**
     * A boolean allows only two values, and it reads false until setSex is called.
     */
    private boolean sex;
    private String city;

    private int auditStatus;
    /**
     * Held as a String here, while UserIntegral keeps a field of the same name as a long, so
     * moving a value between the two needs parsing.
     */
    private String numerical;

    private int pointLevel;//用户等级

    private String name;

    /**
     * Read through getIsSetupUname and false until setIsSetupUname is called.
     */
    private boolean isSetupUname;

    private String headPortrait;

    private String birthday;

    /**
     * bindMobile holds the number string and isBindMobile holds the flag. Their setters are
     * independent, so a number can be set while the flag stays false.
     */
    private String bindMobile;
    private boolean isBindMobile;

    private String nickName;

    /**
     * signature and personalized_signature are separate fields with separate accessors, so setting
     * one leaves the other unchanged.
     */
    private String signature;

    private String hometown;
    /**
     * Both lists are assigned and returned by reference with no copy, so changes made to a list
     * obtained from a getter show up in this object.
     */
    private List<SightVo> sightVo;
    private List<StoryItem> receiverStory;
    private long userId;

    private String personalized_signature;//个性签名

    /**
     * Kept as a String, not a parsed time, whereas UserIntegral.endTime is a long.
     */
    private String registerTime;

    /**
     * Read through getIsBindEmail and false by default. It is independent of any stored email
     * value, since this class has none.
     */
    private boolean isBindEmail;

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public boolean getIsBindEmail() {
        return isBindEmail;
    }

    public void setIsBindEmail(boolean bindEmail) {
        isBindEmail = bindEmail;
    }

    public boolean getIsBindMobile() {
        return isBindMobile;
    }

    public void setIsBindMobile(boolean bindMobile) {
        isBindMobile = bindMobile;
    }

    public boolean getIsSetupUname() {
        return isSetupUname;
    }

    public void setIsSetupUname(boolean setupUname) {
        isSetupUname = setupUname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNumerical() {
        return numerical;
    }

    public void setNumerical(String numerical) {
        this.numerical = numerical;
    }

    public int getPointLevel() {
        return pointLevel;
    }

    public void setPointLevel(int pointLevel) {
        this.pointLevel = pointLevel;
    }

    public List<StoryItem> getReceiverStory() {
        return receiverStory;
    }

    public void setReceiverStory(List<StoryItem> receiverStory) {
        this.receiverStory = receiverStory;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean getSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public List<SightVo> getSightVo() {
        return sightVo;
    }

    public void setSightVo(List<SightVo> sightVo) {
        this.sightVo = sightVo;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }


    public String getPersonalized_signature() {
        return personalized_signature;
    }

    public void setPersonalized_signature(String personalized_signature) {
        this.personalized_signature = personalized_signature;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
}
