/*
 * Wraps one lazily created default SharedPreferences instance in static getter/setter pairs, each
 * bound to a fixed key or to a key the caller supplies, such as a user id. Most pairs go through a
 * small set of typed helpers. The helpers, and the login methods that write directly, all fetch
 * the cached instance via getPreferneces and save with commit(), so each setter writes
 * synchronously on the calling thread. Missing values come back as the helpers' defaults: -1 for
 * ints, 0 for longs, null for strings, and the per-call default for booleans and floats. The last
 * two methods use a separate file named "config" through a passed Context.
 */
package com.torlera.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torlera.android.BaseApplication;

public class SharedPreferenceManager {
	/**
	 * Cached for the life of the process by getPreferneces, and null until the first read or
	 * write.
	 */
	private static SharedPreferences mSharedPreferences;
	private static String KEY_PHONE = "phoneNum";
	private static String KEY_PW = "phonePW";
	private static String KEY_MSG_COUNTDOWN = "contdown";
	private static String KEY_MSG_COUNTDOWN_INDEX = "contdown_index";

	/**
	 * Synchronized so that concurrent first calls create and publish only one instance.
	 * BaseApplication.getAppContext() must already return a context before any accessor here runs.
	 */
	private static synchronized SharedPreferences getPreferneces() {
		if (mSharedPreferences == null) {
			mSharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}
		return mSharedPreferences;
	}

	// 消息倒计时,分钟
	public static void setCountDownTime(long num) {
		putLong(KEY_MSG_COUNTDOWN, num);
	}

	public static long getCountDownTime() {
		// Returns 0 when nothing has been stored, because getLong defaults to 0.
		return getLong(KEY_MSG_COUNTDOWN);
	}

	// 专题从整点到半点的倒计时
	public static void setZhuantiCurrTime(long num) {
		putLong("ZhuantiCountDownTime", num);
	}

	public static long getZhuantiCurrTime() {
		return getLong("ZhuantiCountDownTime");
	}

	// 专题上次点击的条目Index，在专题列表fragment根据条目index，设置其选中样式
	public static void setCountDownTimeIndex(int num) {
		putInt(KEY_MSG_COUNTDOWN_INDEX, num);
	}

	public static int getCountDownTimeIndex() {
		// Yields -1 before the first setCountDownTimeIndex call, because getInt defaults to -1.
		return getInt(KEY_MSG_COUNTDOWN_INDEX);
	}

	public static boolean getFirstLaunch() {
		// Defaults to true. setFirstLaunch can only write false, so once it has been called this
		// stays false unless the entry is cleared some other way.
		return getBoolean("firstL", true);
	}

	public static void setFirstLaunch() {
		putBoolean("firstL", false);
	}

	// 版本号
	public static void setVersionCode(int code) {
		putInt("versionCode", code);
	}

	public static int getVersionCode() {
		// Returns -1 when no version code has been saved.
		return getInt("versionCode");
	}

	// 消息距离顶部距离,不小于0
	public static void setMsgToTopValue(int num) {
		putInt("msgTopValue", num);
	}

	public static int getMsgToTopValue() {
		// An unset key comes back as -1 from getInt. The clamp turns that, or any stored negative
		// value, into 0; for example, a stored -20 reads as 0.
		int value = getInt("msgTopValue");
		if (value < 0) {
			value = 0;
		}
		return value;
	}

	// 保存到SharePr的手势密码,不经过网络
	public static void setGesturesPassword(String password) {
		putString("GesturesPassword", password);
	}

	public static String getGesturesPassword() {
		String strW = getString("GesturesPassword");
		// getString returns null for a missing key, and callers get an empty string instead.
		if (strW == null) {
			strW = "";
		}
		return strW;
	}

	public static boolean isChannelBoss1() {
		// The key is suffixed with BaseApplication.versionCode, so the flag is kept separately per
		// value of that field. With 12 it reads "boos1_12", and a different value reads a fresh
		// entry that defaults to false.
		return getBoolean("boos1_" + BaseApplication.versionCode, false);
	}

	public static void setChannelBoss1(boolean isBoss) {
		putBoolean("boos1_" + BaseApplication.versionCode, isBoss);
	}

	public static void setAtype(String atype) {
		putString("atype", atype);
	}

	public static String getAtype() {
		return getString("atype");
	}

	public static void setOpenId(String openid) {
		putString("openid", openid);
	}

	public static String getOpenId() {
		return getString("openid");
	}

	public static void setTokenTime(long time) {
		putLong("tokenTime", time);
	}

	public static Long getTokenTime() {
		// The primitive long from getLong is boxed here, so the result is never null and is 0 when
		// unset.
		return getLong("tokenTime");
	}

	public static void setToken(String token) {
		putString("token", token);
	}

	public static String getToken() {
		return getString("token");
	}

	public static void setLocationCity(String city) {
		putString("locationcity", city);
	}

	public static String getLocationCity() {
		return getString("locationcity");
	}

	public static void setChooseCity(String city) {
		putString("choosecity", city);
	}

	public static String getChooseCity() {
		return getString("choosecity");
	}

	public static void setChooseCityId(String  cityId){
		putString("choosecity_id",cityId);
	}
	public static String getChooseCityId(){
		return getString("choosecity_id");
	}

	public static boolean getLocationFirst(){
		return getBoolean("app_location_first",false);
	}
	public static void setLoactionFirst(boolean isbool){
		putBoolean("app_location_first",isbool);
	}

	public static void setThirdImg(String img) {
		putString("setThirdImg", img);
	}

	public static String getThirdImg() {
		return getString("setThirdImg");
	}

	public static void setThirdUsername(String tusername) {
		putString("setThirdUsername", tusername);
	}

	public static String getThirdUsername() {
		return getString("setThirdUsername");
	}

	// 上次登录的手机号
	public static void setPhoneNum(String phoneNum) {
		putString(KEY_PHONE, phoneNum);
	}

	public static String getPhoneNum() {
		return getString(KEY_PHONE);
	}

	// 上次登录的密码
	public static void setUserPassword(String userPw) {
		putString(KEY_PW, userPw);
	}

	public static String getUserPassword() {
		return getString(KEY_PW);
	}

	// 以uid为键保存的自定义数据
	public static void setUserChannelJson(String uid,String userPw) {
		// Stored under the bare uid with no prefix, the same key that saveUserToken and
		// removeUserToken use, so these calls share one entry per uid.
		putString(uid, userPw);
	}

	public static String getUserChannelJson(String uid) {
		return getString(uid);
	}




	public static void setBBSNewConId(int id) {
		putInt("bbs_id", id);
	}

	public static int getBBSNewConId() {
		return getInt("bbs_id");
	}

	// 记录信件未读状态
	public static void setCourierMSGCount(int count) {
		putInt("courier_count", count);
	}

	public static int getCourierMSGCount() {
		// Like the other int getters, this returns -1 rather than 0 before any count has been
		// stored.
		return getInt("courier_count");
	}

	// 信件百宝箱未读信件数
	public static void setChannelNum(int count) {
		putInt("channel_count", count);
	}

	public static int getChannelNum() {
		return getInt("channel_count");
	}

	// 设置的页面保存的数据
	public static void setShakeSound(boolean isOpen) {
		putBoolean("shakesound", isOpen);
	}

	public static boolean getShakeSound() {
		// Defaults to true, unlike the voice, shake and news options below, which default to
		// false.
		return getBoolean("shakesound", true);
	}




	public static void setDisturbanceTime(String timeBucket) {
		putString("DisturbanceTime", timeBucket);
	}

	public static String getDisturbanceTime() {
		return getString("DisturbanceTime");
	}

	public static boolean getVoiceOption() {
		return getBoolean("voiceOption", false);
	}

	public static void setVoiceOption(boolean isOpen) {
		putBoolean("voiceOption", isOpen);
	}

	public static boolean getShakeOption() {
		return getBoolean("ShakeOption", false);
	}

	public static void setShakeOption(boolean isOpen) {
		putBoolean("ShakeOption", isOpen);
	}

	public static boolean getNewsOption() {
		return getBoolean("NewsOption", false);
	}

	public static void setNewsOption(boolean isOpen) {
		putBoolean("NewsOption", isOpen);
	}

	public static boolean getDisturbance() {
		return getBoolean("Disturbance", false);
	}

	public static void setDisturbance(boolean isOPen) {
		putBoolean("Disturbance", isOPen);
	}

	public static void setCommentRemind(boolean isOpen) {
		putBoolean("commentRemind", isOpen);
	}

	public static boolean getCommentRemind() {
		return getBoolean("commentRemind", true);
	}

	public static void setPraiseRemind(boolean isOpen) {
		putBoolean("praiseRemind", isOpen);
	}

	public static boolean getPraiserRemind() {
		return getBoolean("praiseRemind", true);
	}

	public static void setDynamicRemind(boolean isOpen) {
		putBoolean("dynamicRemind", isOpen);
	}

	public static boolean getDynamicRemind() {
		return getBoolean("dynamicRemind", true);
	}

	public static void setVideoRemind(boolean isOpen) {
		putBoolean("videoRemind", isOpen);
	}

	public static boolean getVideoRemind() {
		return getBoolean("videoRemind", true);
	}

	public static void setStrangerRemind(boolean isOpen) {
		putBoolean("strangerRemind", isOpen);
	}

	public static boolean getStrangerRemind() {
		return getBoolean("strangerRemind", true);
	}

	public static void setFristLoad(boolean isFrist) {
		putBoolean("isFrist", isFrist);
	}

	public static boolean getFristLoad() {
		// Uses a different key from getFirstLaunch and defaults to false rather than true.
		return getBoolean("isFrist", false);
	}

	public static void setGroupRemind(boolean isOpen) {
		putBoolean("groupRemind", isOpen);
	}

	public static boolean getGroupRemind() {
		return getBoolean("groupRemind", true);
	}

	public static void setTextSize(float size) {
		putFloat("setting_size", size);
	}

	public static float getTextSize(float defaultSize) {
		// Returns the caller's defaultSize until setTextSize has stored a value.
		return getFloat("setting_size", defaultSize);
	}

	public static void setRealTextSize(float size) {
		putFloat("font_size", size);
	}

	public static float getRealTextSize(float defaultSize) {
		// Kept under its own key, so it is independent of the value read by getTextSize.
		return getFloat("font_size", defaultSize);
	}

	public static boolean getWiFiOption() {
		return getBoolean("WiFiOption", false);
	}

	public static void setWiFiOption(boolean isOpen) {
		putBoolean("WiFiOption", isOpen);
	}

	public static boolean getWiFiIcon() {
		return getBoolean("WiFiIcon", false);
	}

	public static void setWiFiIcon(boolean isOpen) {
		putBoolean("WiFiIcon", isOpen);
	}

	public static boolean getPush() {
		return getBoolean("push", true);
	}

	public static void setPush(boolean isOpen) {
		putBoolean("push", isOpen);
	}

	public static boolean getNightMode() {
		return getBoolean("nightMode", false);
	}

	public static void setNightMode(boolean isOpen) {
		putBoolean("nightMode", isOpen);
	}

	public static boolean getWeiXin() {
		return getBoolean("weiXin", false);
	}

	public static void setWeiXin(boolean isBand) {
		putBoolean("weiXin", isBand);
	}

	public static boolean getQQ() {
		return getBoolean("qq", false);
	}

	public static void setQQ(boolean isBand) {
		putBoolean("qq", isBand);
	}

	public static boolean getSina() {
		return getBoolean("sina", false);
	}

	public static void setSina(boolean isBand) {
		putBoolean("sina", isBand);
	}

	// 用于显示bbs的气泡 和 我的界面的气泡
	public static void setBBSNewCon(boolean isNewCon) {
		putBoolean("isNewCon", isNewCon);
	}

	public static boolean getBBSnewCon() {
		return getBoolean("isNewCon", false);
	}

	// 是否仅在WiFi下显示图片
	public static void setShowPicInWiFi(boolean isNewCon) {
		putBoolean("WiFiShowPIc", isNewCon);
	}

	public static boolean getShowPicInWiFi() {
		return getBoolean("WiFiShowPIc", false);
	}

	// 回复我的数量
	public static void setNewReplyCount(int count) {
		putInt("reply_count", count);
	}

	public static int getNewReplyCount() {
		return getInt("reply_count");
	}

	// @别人列表
	public static String getAtList() {
		return getString("at_users");
	}

	public static void putAtList(String atJson) {
		putString("at_users", atJson);
	}

	public static void setDownloadId(long id) {
		putLong("downId", id);
	}

	public static long getDownloadId() {
		return getLong("downId");
	}

	public static void saveUserToken(String userId, String token) {
		// Shares the bare userId key with setUserChannelJson, and removeUserToken deletes that
		// same entry.
		putString(userId, token);
	}

	public static String getUserToken(String userId) {
		return getString(userId);
	}


	// 缓存推送消息
	public static void savePushMsg(String token) {
		putString("jpushmsg", token);
	}

	public static String getPushMsg() {
		return getString("jpushmsg");
	}

	public static void setCanEditNum(int num) {
		putInt("setCanEditNum", num);
	}

	public static int getCanEditNum() {
		return getInt("setCanEditNum");
	}

	public static int getUnreadMsg(String key) {
		// Reads an int under a key chosen by the caller, as written by putUnreadCount, and returns
		// -1 when that key is absent.
		return getInt(key);
	}

	public static boolean isNoFristEditScenery() {
		return getBoolean("no_frist_edit_scenery", false);
	}

	public static void setNoFristEditScenery(boolean isFrist) {
		putBoolean("no_frist_edit_scenery", isFrist);
	}

	public static boolean isNoFristEditStory() {
		return getBoolean("no_frist_edit_story", false);
	}

	public static void setNoFristEditStory(boolean isFrist) {
		putBoolean("no_frist_edit_story", isFrist);
	}

	static void putString(String key, String value) {
		// Package-private, so other classes in this package can call it directly. commit() writes
		// before returning, and its boolean result is discarded.
		getPreferneces().edit().putString(key, value).commit();
	}

	static String getString(String key) {
		// Returns null for missing keys, and several public getters pass that null straight
		// through.
		return getPreferneces().getString(key, null);
	}

	private static void putBoolean(String key, Boolean value) {
		// Takes a boxed Boolean, which is unboxed for the editor call, so a null value would throw
		// NullPointerException.
		getPreferneces().edit().putBoolean(key, value).commit();
	}

	private static void putFloat(String key, float value) {
		getPreferneces().edit().putFloat(key, value).commit();
	}

	public static void putUnreadCount(String key, Integer count) {
		// count is unboxed for putInt, so a null count throws NullPointerException. Read it back
		// with getUnreadMsg using the same key.
		getPreferneces().edit().putInt(key, count).commit();
	}

	public static void removeUserToken(String userId) {
		// Removes whatever is stored under userId, including a value written by setUserChannelJson
		// for the same id.
		getPreferneces().edit().remove(userId).commit();
	}

	private static boolean getBoolean(String key, boolean defValue) {
		return getPreferneces().getBoolean(key, defValue);
	}

	private static float getFloat(String key, float defValue) {
		return getPreferneces().getFloat(key, defValue);
	}

	private static void putLong(String key, long value) {
		getPreferneces().edit().putLong(key, value).commit();
	}

	private static long getLong(String key) {
		return getPreferneces().getLong(key, 0);
	}

	private static void putInt(String key, int value) {
		getPreferneces().edit().putInt(key, value).commit();
	}

	private static int getInt(String key) {
		// -1 is the default for missing ints, and getMsgToTopValue depends on it when clamping.
		return getPreferneces().getInt(key, -1);
	}

	/**
	 * 是否已登录
	 **/
	public static void setIsLogin(boolean isLogin) {
		// Writes to the same cached preferences as the helpers, just without going through
		// putBoolean.
		getPreferneces().edit().putBoolean("isLogin", isLogin).commit();
	}

	/**
	 * 是否已登录
	 **/
	public static boolean getIsLogin() {
		return getPreferneces().getBoolean("isLogin", false);
	}

	/**
	 * 是否开启登录保护
	 **/
	public static void setIsOpenLoginProtection(boolean isOpen) {
		getPreferneces().edit().putBoolean("IsOpenLoginProtection", isOpen)
				.commit();
	}

	/**
	 * 是否开启登录保护
	 **/
	public static boolean getIsOpenLoginProtection() {
		return getPreferneces().getBoolean("IsOpenLoginProtection", false);
	}


	/**
	 * Always writes to the "config" file, independent of the cached default instance.
	 */
	public static void saveString(Context context, String key, String value) {
		context.getSharedPreferences("config", Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	/**
	 * Always reads from the "config" file, independent of the cached default instance.
	 */
	public static String getConfigString(Context context, String key, String defValue) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString(key, defValue);
	}

}
