/*
 * Singleton holding the current user, backed by UserPrefs. getUser and saveUser reload from
 * preferences, so the field mostly mirrors the stored JSON. setUser only changes memory until the
 * next reload. logout blanks the stored user, the account info and the open id.
 */
package com.torlera.android.common.utils;

import com.torlera.android.BaseApplication;
import com.torlera.android.tourist.model.entity.User;

import java.util.HashMap;

public class UserSession {

	private static UserSession instance = null;

	private boolean initialized = false;

	private User user = null;


	public static synchronized UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	public User getUser() {
		 // Reading preferences on every call discards any value that was set only through setUser.
		 user = UserPrefs.getUser(BaseApplication.getAppContext());
		return user;
	}
	
	public void setUser(User user) {
		this.user = user;
	}

	public void saveUser(User user){
		UserPrefs.saveUser(BaseApplication.getAppContext(), user);
		// Reloading after the write keeps the field equal to what was actually persisted.
		this.user = UserPrefs.getUser(BaseApplication.getAppContext());
	}

	public boolean isLogin() {
		// Goes through the singleton and a fresh preferences read, so the answer follows the
		// stored user.
		return getInstance().getUser().getLogin();
	}

	public void logout() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Loads user from preferences if getUser, setUser or saveUser was never called. The map
		// built here is not used afterwards.
		if (user == null) {
			user = UserPrefs.getUser(BaseApplication.getAppContext());
		}
		map.put("token", user.getToken());
		// The keys are not removed: the user is stored as empty, and write info and open id are
		// saved as empty strings.
		UserPrefs.clearUser(BaseApplication.getAppContext());
		UserPrefs.saveWriteInfo(BaseApplication.getAppContext(), "", "");
		UserPrefs.saveOpenId(BaseApplication.getAppContext(), "", "");
	}
}
