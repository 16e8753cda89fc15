/*
 * Holds one user's account data (ids, contact details, a set of boolean flags, online status, a
 * praise count and a login flag), read and written through plain accessors. toString builds a
 * one-line summary of most of these fields.
 */
package com.torlera.android.tourist.model.entity;

public class M_User {
	private String bindEmail;
	/**
	 * bindMobile is a long while mobile is a String; the two are stored separately, and nothing
	 * keeps them in step.
	 */
	private long bindMobile;
	/**
	 * createTime is a plain long; nothing here fixes its unit or fills it in automatically.
	 */
	private long createTime;
	private long userId;
	/**
	 * The boolean flags use getIsX and setIsX accessor names, while login further down uses
	 * isLogin and setLogin, so code that finds accessors by name has to follow each spelling.
	 */
	private boolean isBindEmail;
	private boolean isBindMobile;
	private boolean isEnService;
	private boolean isFreeze;
	private boolean isLawyer;
	private boolean isOrg;
	private boolean isService;
	private boolean isSeted;
	private String mobile;
	private String nickName;
	/**
	 * onLine is text and onLineType is an int, and the two are set independently.
	 */
	private String onLine;
	private int onLineType;
	private String password;
	/**
	 * praise is an int count that starts at 0, and nothing here limits its range.
	 */
	private int praise;
	/**
	 * Defaults to false until setLogin(true) is called.
	 */
	private boolean login;
	private String userName;
	private String email;
	private String headPortrait;

	public String getBindEmail() {
		return bindEmail;
	}

	public long getBindMobile() {
		return bindMobile;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getEmail() {
		return email;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public boolean getIsBindEmail() {
		return isBindEmail;
	}

	public boolean getIsBindMobile() {
		return isBindMobile;
	}

	public boolean getIsEnService() {
		return isEnService;
	}

	public boolean getIsFreeze() {
		return isFreeze;
	}

	public boolean getIsLawyer() {
		return isLawyer;
	}

	public boolean getIsOrg() {
		return isOrg;
	}

	public boolean getIsService() {
		return isService;
	}

	public boolean getIsSeted() {
		return isSeted;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOnLine() {
		return onLine;
	}

	public int getOnLineType() {
		return onLineType;
	}

	public String getPassword() {
		return password;
	}

	public int getPraise() {
		return praise;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isLogin() {
		return login;
	}

	public void setBindEmail(String bindEmail) {
		this.bindEmail = bindEmail;
	}

	public void setBindMobile(long bindMobile) {
		this.bindMobile = bindMobile;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public void setIsBindEmail(boolean isBindEmail) {
		this.isBindEmail = isBindEmail;
	}

	public void setIsBindMobile(boolean isBindMobile) {
		this.isBindMobile = isBindMobile;
	}

	public void setIsEnService(boolean isEnService) {
		this.isEnService = isEnService;
	}

	public void setIsFreeze(boolean isFreeze) {
		this.isFreeze = isFreeze;
	}

	public void setIsLawyer(boolean isLawyer) {
		this.isLawyer = isLawyer;
	}

	public void setIsOrg(boolean isOrg) {
		this.isOrg = isOrg;
	}

	public void setIsService(boolean isService) {
		this.isService = isService;
	}

	public void setIsSeted(boolean isSeted) {
		this.isSeted = isSeted;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOnLine(String onLine) {
		this.onLine = onLine;
	}

	public void setOnLineType(int onLineType) {
		this.onLineType = onLineType;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Builds the summary by string concatenation, so a null String field prints as the word null,
	 * for example nickName='null'. userId appears under the label id, and bindEmail, email,
	 * headPortrait, userName and login are left out.
	 */
	@Override
	public String toString() {
		return "M_User{" + "bindMobile=" + bindMobile + ", createTime="
				+ createTime + ", id=" + userId + ", isBindEmail="
				+ isBindEmail + ", isBindMobile=" + isBindMobile
				+ ", isEnService=" + isEnService + ", isFreeze=" + isFreeze
				+ ", isLawyer=" + isLawyer + ", isOrg=" + isOrg
				+ ", isService=" + isService + ", isSeted=" + isSeted
				+ ", mobile=" + mobile + ", nickName='" + nickName + '\''
				+ ", onLine='" + onLine + '\'' + ", onLineType=" + onLineType
				+ ", password='" + password + '\'' + ", praise=" + praise + '}';
	}
}
