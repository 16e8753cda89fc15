/*
 * Holds a user's account record: ids, contact and profile fields, third-party account ids, a token
 * and uuid, login state, and a nested M_User under d alongside c, m and s. Most accessors pass
 * fields straight through. The four nullable Boolean flags are the exception: their getters turn a
 * missing value into false, so callers never receive null from them.
 */
package com.torlera.android.tourist.model.entity;

public class UserEntity {

	/**
	 * areaId, onLineType and praise are longs, but their setters take ints, so only int-range
	 * values can be stored through them. For example, setPraise(12) stores 12L.
	 */
	private long areaId;

	private String c;

	private String email;

	private String headPortrait;

	private long id;

	/**
	 * These four flags are Boolean objects rather than boolean, so a missing value can stay null
	 * until it is read. The getters below decide what null means.
	 */
	private Boolean isFreeze;

	private Boolean isLawyer;

	private Boolean isOrg;

	private Boolean isSeted;

	private boolean login;

	private String m;

	private boolean male;

	private String mobile;

	private String nickName;

	private long onLineType;

	private String password;

	private long praise;

	private String result;

	private boolean s;

	private String script;

	private String snsBound;

	private String thirdqqId;

	private String thirdsinaId;

	private String thirdwxId;

	private String token;

	private String uuid;

	/**
	 * getD returns this same nested reference, so changes made through it show up in this entity.
	 */
	private M_User d;

	public long getAreaId() {
		return areaId;
	}

	public String getC() {
		return c;
	}

	public M_User getD() {
		return d;
	}

	public String getEmail() {
		return email;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public long getId() {
		return id;
	}

	public Boolean getIsFreeze() {
		// Null becomes false for the caller only. The field itself stays null until setIsFreeze
		// changes it.
		return isFreeze == null ? Boolean.valueOf(false) : isFreeze;
	}

	public Boolean getIsLawyer() {
		return isLawyer == null ? Boolean.valueOf(false) : isLawyer;
	}

	public Boolean getIsOrg() {
		// Unlike getIsFreeze and getIsLawyer, this getter writes false back into the field when it
		// is null, so after one read the object holds false instead of null. getIsSeted does the
		// same.
		if (isOrg == null)
			isOrg = false;

		return isOrg;
	}

	public Boolean getIsSeted() {
		if (isSeted == null)
			isSeted = false;

		return isSeted;
	}

	public String getM() {
		return m;
	}

	public boolean getMale() {
		return male;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public long getOnLineType() {
		return onLineType;
	}

	public String getPassword() {
		return password;
	}

	public long getPraise() {
		return praise;
	}

	public String getResult() {
		return result;
	}

	public String getScript() {
		return script;
	}

	public String getSnsBound() {
		return snsBound;
	}

	public String getThirdqqId() {
		return thirdqqId;
	}

	public String getThirdsinaId() {
		return thirdsinaId;
	}

	public String getThirdwxId() {
		return thirdwxId;
	}

	public String getToken() {
		return token;
	}

	public String getUuid() {
		return uuid;
	}

	public boolean isLogin() {
		return login;
	}

	public boolean isS() {
		return s;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setC(String c) {
		this.c = c;
	}

	public void setD(M_User d) {
		this.d = d;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsFreeze(Boolean isFreeze) {
		this.isFreeze = isFreeze;
	}

	public void setIsLawyer(Boolean isLawyer) {
		this.isLawyer = isLawyer;
	}

	public void setIsOrg(Boolean isOrg) {
		this.isOrg = isOrg;
	}

	public void setIsSeted(Boolean isSeted) {
		this.isSeted = isSeted;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public void setM(String m) {
		this.m = m;
	}

	public void setMale(boolean male) {
		this.male = male;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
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

	public void setResult(String result) {
		this.result = result;
	}

	public void setS(boolean s) {
		this.s = s;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public void setSnsBound(String snsBound) {
		this.snsBound = snsBound;
	}

	public void setThirdqqId(String thirdqqId) {
		this.thirdqqId = thirdqqId;
	}

	public void setThirdsinaId(String thirdsinaId) {
		this.thirdsinaId = thirdsinaId;
	}

	public void setThirdwxId(String thirdwxId) {
		this.thirdwxId = thirdwxId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
