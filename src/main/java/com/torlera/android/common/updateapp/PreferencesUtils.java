/*
 * Reads and writes long values in the app's private "travel" SharedPreferences file. Each call
 * opens the file by name again, so getLong sees whatever an earlier putLong committed.
 */
package com.torlera.android.common.updateapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Long values in the app's "travel" preferences file.
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "travel";

    /**
     * A missing key reads as -1.
     */
    public static long getLong(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getLong(key, -1);
    }

    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded, and the caller gets
        // that boolean.
        return settings.edit().putLong(key, value).commit();
    }
}
