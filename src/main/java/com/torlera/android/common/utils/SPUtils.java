/*
 * Reads and writes single values in the "travel" SharedPreferences file. The writers are static
 * and use commit, while the readers are instance methods, so reading needs an SPUtils object. A
 * missing key reads as "" for strings, true for booleans and 0 for numbers.
 */
package com.torlera.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    /**
     * 为了区分，所有保存到sp的文件的名字应该都为  "travel"    统一更改文件名字
     */

    /**
     * sp的提交
     *
     * @param context
     * @param key
     * @param value
     */
    public static void commitString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("travel", Context.MODE_PRIVATE);
        // commit writes to disk on the calling thread before returning, so the value is stored
        // once this method ends.
        sp.edit().putString(key, value).commit();
    }

    public static void commitInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("travel", Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    public static void commitFloat(Context context, String key, float value) {
        SharedPreferences sp = context.getSharedPreferences("travel", Context.MODE_PRIVATE);
        sp.edit().putFloat(key, value).commit();
    }

    public static void commitBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("travel", Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * sp的获取
     *
     * @param context
     * @param key
     * @return
     */
    public String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("travel", Context.MODE_PRIVATE);
        // A missing key and a stored empty string read the same.
        return sp.getString(key, "");
    }

    public boolean getBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("travel", Context.MODE_PRIVATE);
        // The default is true, so a flag that was never written reads as set.
        return sp.getBoolean(key, true);
    }

    public int getInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("travel", Context.MODE_PRIVATE);
        // A key stored with another type makes SharedPreferences throw ClassCastException here
        // rather than return the default.
        return sp.getInt(key, 0);
    }

    public float getFloat(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("travel", Context.MODE_PRIVATE);
        return sp.getFloat(key, (float) 0);
    }
}
