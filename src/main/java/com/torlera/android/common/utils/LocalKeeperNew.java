/*
 * Stores login-related values in one private SharedPreferences file: a pair of info strings, an
 * open id with its type, and the current User as JSON. Each write is committed synchronously.
 * writeUserInfo also passes the user to the LoginManagerNew singleton, while readUserInfo reads
 * only the stored JSON.
 */
package com.torlera.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torlera.android.tourist.model.entity.User;

public class LocalKeeperNew {

    /**
     * Fetched lazily on the first writeUserInfo and reused afterwards.
     */
    private static LoginManagerNew mLoginManager = null;

    /**
     * 保存 本地存储
     *
     * @param context
     * @param writeInfo
     * @param writeSigle
     */
    public static void writeInfo(Context context, String writeInfo, String writeSigle) {
        SharedPreferences sp = context.getSharedPreferences(
                "huntlaw_userinfo_new", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // A null writeInfo leaves the stored value untouched, while writeSigle is always written;
        // Android treats putString with null as removing the key.
        if (writeInfo != null) {
            editor.putString("writeInfo", writeInfo);
        }
        editor.putString("writeSigle", writeSigle);
        editor.commit();

    }

    /**
     * 保存 本地存储
     *
     * @param context
     * @param openid
     * @param type
     */
    public static void writeOpen(Context context, String openid, String type) {
        SharedPreferences sp = context.getSharedPreferences(
                "huntlaw_userinfo_new", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("openId", openid);
        editor.putString("type", type);
        editor.commit();

    }

    /**
     * 获取本地存储
     *
     * @param context
     * @return
     */
    public static String[] getInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "huntlaw_userinfo_new", Context.MODE_PRIVATE);
        // Index 0 is writeInfo and index 1 is writeSigle; each is null when absent.
        String[] strings = {sp.getString("writeInfo", null), sp.getString("writeSigle", null)};
        return strings;
    }

    /**
     * 获取本地存储
     *
     * @param context
     * @return
     */
    public static String[] getOpen(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "huntlaw_userinfo_new", Context.MODE_PRIVATE);
        // Index 0 is the open id and index 1 is its type; each is null when absent.
        String[] strings = {sp.getString("openId", null), sp.getString("type", null)};
        return strings;
    }

    /**
     * 保存用户信息
     *
     * @param context
     * @param user
     */
    public static void writeUserInfo(Context context, User user) {
        try {
            if (mLoginManager == null) {
                mLoginManager = LoginManagerNew.getInstance();
            }
            // setUserEntity runs before the prefs write, so a failure in serializing or saving
            // leaves storage with the previous JSON; the exception is only printed.
            mLoginManager.setUserEntity(user);
            SharedPreferences sp = context.getSharedPreferences(
                    "huntlaw_userinfo_new", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            String json_user = JsonParser.toJson(user);
            editor.putString("json_user", json_user);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取用户信息
     *
     * @param context
     * @return
     */
    public static User readUserInfo(Context context) {
        User user;
        try {

            SharedPreferences sp = context.getSharedPreferences(
                    "huntlaw_userinfo_new", Context.MODE_PRIVATE);
            String json_user = sp.getString("json_user", "");
            // No saved user yields an empty User rather than null; null is returned only when
            // reading or parsing throws.
            user = new User();
            if (!TextUtils.isEmpty(json_user)) {
                user = JsonParser
                        .changeJsonToObject(json_user, User.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            user = null;
        }
        return user;
    }


    /**
     * 清空用户信息
     *
     * @param context
     */
    public static void cleanUserInfo(Context context) {
        // Overwrites the entry with an empty User instead of removing the key, so a later
        // readUserInfo returns an empty User, and the login manager is given one too.
        writeUserInfo(context, new User());
    }

}
