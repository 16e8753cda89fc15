/*
 * Static accessors for app settings kept in the default SharedPreferences, which getPrefs loads
 * once from the application context on first use. Public setters and getters pair up by key string
 * and delegate to typed put and get helpers. Each put opens an editor and commits synchronously,
 * and values read back with fixed defaults when absent.
 */
package com.torlera.android.common.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torlera.android.BaseApplication;

public class SpUtil {
    private static SharedPreferences prefs;
    private static String phoneNumKey = "phoneNum";
    private static String phonePwKey = "phonePW";

    private static String countdownKey = "contdown";
    private static String countdownIndexKey = "contdown_index";



    public static void setVersionCode(int value) {
        putInt("versionCode", value);
    }

    public static void setTokenTime(long value) {
        putLong("tokenTime", value);
    }

    public static void setToken(String value) {
        putString("token", value);
    }



    private static void putInt(String key, int value) {
        // commit writes to disk before returning, so these calls block the calling thread; its
        // boolean result is ignored.
        getPrefs().edit().putInt(key, value).commit();
    }

    private static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    private static void putBoolean(String key, Boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    public static void setAppLocationFirst(boolean value) {
        putBoolean("app_location_first", value);
    }


    /**
     * Returns true until setFirstLaunchDone stores false under the same key.
     */
    public static boolean isFirstLaunch() {
        return getBoolean("firstL", true);
    }

    private static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void setFirstLaunchDone() {
        putBoolean("firstL", false);
    }

    public static void setChooseCity(String city) {
        putString("choosecity", city);
    }


    public static void setNoFirstEditScenery(boolean value) {
        // The stored key strings must stay as spelled, including no_frist, or values saved earlier
        // will no longer be found.
        putBoolean("no_frist_edit_scenery", value);
    }


    public static int getVersionCode() {
        return getInt("versionCode");
    }

    public static void setChooseCityId(String city) {
        putString("choosecity_id", city);
    }

    public static void setNoFirstEditStory(boolean value) {
        putBoolean("no_frist_edit_story", value);
    }




    public static String getToken() {
        return getString("token");
    }

    static String getString(String key) {
        // Absent keys give null.
        return getPrefs().getString(key, null);
    }


    private static int getInt(String key) {
        // Absent keys give -1, so getVersionCode returns -1 before any setVersionCode.
        return getPrefs().getInt(key, -1);
    }

    public static String getChooseCity() {
        return getString("choosecity");
    }

    public static String getChooseCityId() {
        return getString("choosecity_id");
    }

    public static boolean isAppLocationFirst() {
        return getBoolean("app_location_first", false);
    }

    public static boolean isNoFirstEditScenery() {
        return getBoolean("no_frist_edit_scenery", false);
    }

    public static boolean isNoFirstEditStory() {
        return getBoolean("no_frist_edit_story", false);
    }

    /**
     * Synchronized so that concurrent first calls share one reference; it needs BaseApplication's
     * context to be available.
     */
    private static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext());
        }
        return prefs;
    }

}
