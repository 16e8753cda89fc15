/*
 * Stores the current user as JSON, plus a few account strings, in one private preferences file,
 * and copies saved users into the UserSession singleton. saveUser updates the in-memory session
 * before writing, so the session sees the new user at once. getUser reads the JSON back and falls
 * back to an empty User when nothing is stored. clearUser overwrites the stored user with an empty
 * one rather than deleting it.
 */
package com.torlera.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torlera.android.tourist.model.entity.User;

public class UserPrefs {
	private static UserSession userSession = null;

	public static void saveUser(Context context, User user) {
		try {
			if(userSession == null){
				userSession = UserSession.getInstance();
			}
			userSession.setUser(user);
			SharedPreferences prefs = context.getSharedPreferences(
					"huntlaw_userinfo_new", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("json_user", JsonUtils.toJson(user));
			// commit writes synchronously. Any failure, including one while serialising the user,
			// is printed and swallowed.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveWriteInfo(Context context, String writeInfo,String writeSigle) {
		SharedPreferences prefs = context.getSharedPreferences("huntlaw_userinfo_new", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// A null writeInfo leaves the stored value untouched, while writeSigle is always written
		// as given.
		if(writeInfo!=null){
			editor.putString("writeInfo", writeInfo);
		}
		editor.putString("writeSigle", writeSigle);
		editor.commit();
	}
	
	public static String[] getAccountInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"huntlaw_userinfo_new", Context.MODE_PRIVATE);
		String writeInfoStr = prefs.getString("writeInfo", null);
		String writeSigle = prefs.getString("writeSigle", null);
		// An entry is null when it was never saved.
		return new String[] { writeInfoStr,writeSigle };
	}

	public static void saveOpenId(Context context, String openId,String type) {
		SharedPreferences prefs = context.getSharedPreferences("huntlaw_userinfo_new", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("openId", openId);
		editor.putString("type", type);
		editor.commit();
	}
	
	public static String[] getOpenIdInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"huntlaw_userinfo_new", Context.MODE_PRIVATE);
		String str_openId = prefs.getString("openId", null);
		String str_type = prefs.getString("type", null);
		return new String[] { str_openId,str_type };
	}
	
	public static User getUser(Context context) {
		User user = null;
		try {
			SharedPreferences prefs = context.getSharedPreferences(
					"huntlaw_userinfo_new", Context.MODE_PRIVATE);
			// The empty default marks "nothing stored" and yields a blank new User rather than
			// null. Only an exception gives null.
			String json = prefs.getString("json_user", "");
			user = new User();
			if(!TextUtils.isEmpty(json)){
				user = JsonUtils.parseObject(json, User.class);
			}
		} catch (Exception e) {
			user = null;
			e.printStackTrace();
		}
		return user;
	}

	public static void clearUser(Context context) {
		// Storing an empty User means later getUser calls return that blank object, not the
		// previous user.
		saveUser(context, new User());
	}
}
