/*
 * Holds a user's authentication level as an int plus two set-or-not flags, all read and written
 * directly. The boolean getters use the get prefix, so their properties are payAccount and
 * userInfo.
 */
package com.torlera.android.tourist.model.entity;

public class UserAuth {
	private int authentication;
	/**是否设定交易帐号*/
	private boolean payAccount;
	/**个人资料是否已设定*/
	private boolean userInfo;
	
	public int getAuthentication() {
		return authentication;
	}
	public boolean getPayAccount() {
		return payAccount;
	}
	
	public boolean getUserInfo() {
		return userInfo;
	}
	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}
	public void setPayAccount(boolean payAccount) {
		this.payAccount = payAccount;
	}
	public void setUserInfo(boolean userInfo) {
		this.userInfo = userInfo;
	}
	
}
