/*
 * Stores per-user chat settings and user head and nickname strings in the app's default
 * SharedPreferences, with an LruCache in front so repeated reads skip the preference store. Each
 * setter writes the same string to the cache and then commits it to preferences. Each getter
 * checks the cache, falls back to preferences on a miss or empty value, and refills the cache only
 * when preferences hold a non-empty string. Keys are a fixed prefix plus the user id or name, and
 * booleans and numbers are kept as their string forms. Callers reach the shared object through
 * instance().
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.LruCache;

public class SharedPrefrenceManager {

    private static SharedPrefrenceManager spm;

    private Context context;

    private SharedPreferences mSharedPreferences;

    /**
     * Holds at most 2000 entries, each counting as one because sizeOf isn't overridden; an evicted
     * key is simply reread from preferences on its next get.
     */
    private LruCache<String, String> lruCache = new LruCache<String, String>(2000);

    private SharedPrefrenceManager(Context ctx) {
        context = ctx;
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return getPreferneces().getBoolean(key, defaultValue);
    }

    private int getInt(String key) {
        return getPreferneces().getInt(key, -1);
    }

    private long getLong(String key) {
        return getPreferneces().getLong(key, System.currentTimeMillis());
    }

    /**
     * Built lazily from the application context on first use and kept; synchronized so concurrent
     * first calls see one reference.
     */
    private synchronized SharedPreferences getPreferneces() {
        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context.getApplicationContext());
        }
        return mSharedPreferences;
    }

    private String getString(String key) {
        return getPreferneces().getString(key, "");
    }

    /**
     * Keeps the application context rather than the caller's, so the singleton doesn't hold an
     * Activity. The first call's context is the one kept, and later arguments are ignored.
     */
    public static SharedPrefrenceManager instance(Context ctx) {
        if (spm == null) {
            spm = new SharedPrefrenceManager(ctx.getApplicationContext());
        }
        return spm;
    }

    /**
     * commit() writes synchronously on the calling thread, so each setter blocks until the
     * preference file is written.
     */
    private void putInt(String key, int value) {
        getPreferneces().edit().putInt(key, value).commit();
    }

    private void putLong(String key, long value) {
        getPreferneces().edit().putLong(key, value).commit();
    }

    private void putString(String key, String value) {
        getPreferneces().edit().putString(key, value).commit();
    }

    /**
     * Writes the cache first, then preferences. LruCache.put throws NullPointerException on a null
     * value, so a null url fails before anything is stored.
     */
    public void addUserHead(String userid, String url) {
        lruCache.put("user_head_" + userid, url);
        putString("user_head_" + userid, url);
    }

    public void addUserNickName(String userid, String nickname) {
        lruCache.put("user_nickname_" + userid, nickname);
        putString("user_nickname_" + userid, nickname);
    }

    /**
     * An absent or empty value yields 0, and Integer.parseInt throws NumberFormatException for
     * text that isn't a decimal integer. Example: setSleepEndHour("u1", 7) stores "7" under
     * "sleepEndHour_u1", and this then returns 7.
     */
    public int getSleepEndHour(String userName) {
        String hour = lruCache.get("sleepEndHour_" + userName);
        if (TextUtils.isEmpty(hour)) {
            hour = getString("sleepEndHour_" + userName);
            if (!TextUtils.isEmpty(hour)) {
                lruCache.put("sleepEndHour_" + userName, hour);
            }
        }

        return TextUtils.isEmpty(hour) ? 0 : Integer.parseInt(hour);
    }

    /**
     * Same lookup under the sleepEndMinut_ prefix; an unset value returns 0.
     */
    public int getSleepEndMinut(String userName) {
        String minut = lruCache.get("sleepEndMinut_" + userName);
        if (TextUtils.isEmpty(minut)) {
            minut = getString("sleepEndMinut_" + userName);
            if (!TextUtils.isEmpty(minut)) {
                lruCache.put("sleepEndMinut_" + userName, minut);
            }
        }

        return TextUtils.isEmpty(minut) ? 0 : Integer.parseInt(minut);
    }

    /**
     * Same lookup under the sleepStartHour_ prefix; an unset value returns 0.
     */
    public int getSleepStartHour(String userName) {
        String hour = lruCache.get("sleepStartHour_" + userName);
        if (TextUtils.isEmpty(hour)) {
            hour = getString("sleepStartHour_" + userName);
            if (!TextUtils.isEmpty(hour)) {
                lruCache.put("sleepStartHour_" + userName, hour);
            }
        }

        return TextUtils.isEmpty(hour) ? 0 : Integer.parseInt(hour);
    }

    /**
     * Same lookup under the sleepStartMinut_ prefix; an unset value returns 0.
     */
    public int getSleepStartMinut(String userName) {
        String minut = lruCache.get("sleepStartMinut_" + userName);
        if (TextUtils.isEmpty(minut)) {
            minut = getString("sleepStartMinut_" + userName);
            if (!TextUtils.isEmpty(minut)) {
                lruCache.put("sleepStartMinut_" + userName, minut);
            }
        }

        return TextUtils.isEmpty(minut) ? 0 : Integer.parseInt(minut);
    }

    public String getUserHead(String userid) {
        String value = lruCache.get("user_head_" + userid);
        if (TextUtils.isEmpty(value)) {
            value = getString("user_head_" + userid);
            if (!TextUtils.isEmpty(value)) {
                lruCache.put("user_head_" + userid, value);
            }
        }

        // Returns "" rather than null when nothing was stored, because getString defaults to the
        // empty string; empty results are never cached.
        return value;
    }

    public String getUserNickName(String userid) {
        String value = lruCache.get("user_nickname_" + userid);
        if (TextUtils.isEmpty(value)) {
            value = getString("user_nickname_" + userid);
            if (!TextUtils.isEmpty(value)) {
                lruCache.put("user_nickname_" + userid, value);
            }
        }

        // As with getUserHead, a missing nickname comes back as "".
        return value;
    }

    public boolean isMsgNitify(String userName) {
        String nitify = lruCache.get("isMsgNotify_" + userName);
        if (TextUtils.isEmpty(nitify)) {
            nitify = getString("isMsgNotify_" + userName);
            if (!TextUtils.isEmpty(nitify)) {
                lruCache.put("isMsgNotify_" + userName, nitify);
            }
        }

        // Defaults to on: only the exact string "false" turns it off, so an unset key, read as "",
        // returns true.
        return !"false".equals(nitify);
    }

    public boolean isSleepMode(String userName) {
        String mode = lruCache.get("isSleepMode_" + userName);
        if (TextUtils.isEmpty(mode)) {
            mode = getString("isSleepMode_" + userName);
            if (!TextUtils.isEmpty(mode)) {
                lruCache.put("isSleepMode_" + userName, mode);
            }
        }

        // Unlike the notify, sound and vibrate checks, this defaults to off: only "true" enables
        // it, so an unset user gets false.
        return "true".equals(mode);
    }

    public boolean isSoundAllowed(String userName) {
        String sound = lruCache.get("isSound_" + userName);
        if (TextUtils.isEmpty(sound)) {
            sound = getString("isSound_" + userName);
            if (!TextUtils.isEmpty(sound)) {
                lruCache.put("isSound_" + userName, sound);
            }
        }

        // On unless "false" was stored.
        return !"false".equals(sound);
    }

    public boolean isVibrateAllowed(String userName) {
        String vibrate = lruCache.get("isVibrate_" + userName);
        if (TextUtils.isEmpty(vibrate)) {
            vibrate = getString("isVibrate_" + userName);
            if (!TextUtils.isEmpty(vibrate)) {
                lruCache.put("isVibrate_" + userName, vibrate);
            }
        }

        // On unless "false" was stored.
        return !"false".equals(vibrate);
    }

    /**
     * Stores "true" or "false" text, matching the string comparison in isMsgNitify.
     */
    public void setMsgNitify(String userName, boolean isAll) {
        lruCache.put("isMsgNotify_" + userName, isAll ? "true" : "false");
        putString("isMsgNotify_" + userName, isAll ? "true" : "false");
    }

    /**
     * Keeps the int as its decimal text, so 23 becomes "23". No range check is made, and any int
     * is stored as given.
     */
    public void setSleepEndHour(String userName, int hour) {
        lruCache.put("sleepEndHour_" + userName, "" + hour);
        putString("sleepEndHour_" + userName, "" + hour);
    }

    public void setSleepEndMinut(String userName, int minut) {
        lruCache.put("sleepEndMinut_" + userName, "" + minut);
        putString("sleepEndMinut_" + userName, "" + minut);
    }

    /**
     * Writing "false" here and "true" for enabled is what isSleepMode compares against.
     */
    public void setSleepMode(String userName, boolean isOpened) {
        lruCache.put("isSleepMode_" + userName, isOpened ? "true" : "false");
        putString("isSleepMode_" + userName, isOpened ? "true" : "false");
    }

    public void setSleepStartHour(String userName, int hour) {
        lruCache.put("sleepStartHour_" + userName, "" + hour);
        putString("sleepStartHour_" + userName, "" + hour);
    }

    public void setSleepStartMinut(String userName, int minut) {
        lruCache.put("sleepStartMinut_" + userName, "" + minut);
        putString("sleepStartMinut_" + userName, "" + minut);
    }

    public void setSoundAllowed(String userName, boolean isAllowed) {
        lruCache.put("isSound_" + userName, isAllowed ? "true" : "false");
        putString("isSound_" + userName, isAllowed ? "true" : "false");
    }

    public void setVibrateAllowed(String userName, boolean isAllowed) {
        lruCache.put("isVibrate_" + userName, isAllowed ? "true" : "false");
        putString("isVibrate_" + userName, isAllowed ? "true" : "false");
    }

}
