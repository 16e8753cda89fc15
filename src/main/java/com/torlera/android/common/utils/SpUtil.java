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
        putInt2("versionCode", value);
    }

    public static void setTokenTime(long value) {
        putLong2("tokenTime", value);
    }

    public static void setToken(String value) {
        putString2("token", value);
    }



    private static void putInt2(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    private static void putLong2(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    private static void putBoolean2(String key, Boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    static void putString2(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    public static void setAppLocationFirst(boolean value) {
        putBoolean2("app_location_first", value);
    }


    public static boolean isFirstLaunch() {
        return getBoolean2("firstL", true);
    }

    private static boolean getBoolean2(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void setFirstLaunchDone() {
        putBoolean2("firstL", false);
    }

    public static void setChooseCity(String city) {
        putString2("choosecity", city);
    }


    public static void setNoFirstEditScenery(boolean value) {
        putBoolean2("no_frist_edit_scenery", value);
    }


    public static int getVersionCode() {
        return getInt2("versionCode");
    }

    public static void setChooseCityId(String city) {
        putString2("choosecity_id", city);
    }

    public static void setNoFirstEditStory(boolean value) {
        putBoolean2("no_frist_edit_story", value);
    }




    public static String getToken() {
        return getString2("token");
    }

    static String getString2(String key) {
        return getPrefs().getString(key, null);
    }


    private static int getInt2(String key) {
        return getPrefs().getInt(key, -1);
    }

    public static String getChooseCity() {
        return getString2("choosecity");
    }

    public static String getChooseCityId() {
        return getString2("choosecity_id");
    }

    public static boolean isAppLocationFirst() {
        return getBoolean2("app_location_first", false);
    }

    public static boolean isNoFirstEditScenery() {
        return getBoolean2("no_frist_edit_scenery", false);
    }

    public static boolean isNoFirstEditStory() {
        return getBoolean2("no_frist_edit_story", false);
    }

    private static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext());
        }
        return prefs;
    }

}
