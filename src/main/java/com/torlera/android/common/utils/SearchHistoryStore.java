/*
 * Keeps lists as JSON strings, one per key, in a private SharedPreferences file. Lists are read
 * with getList, changed in memory, and written back whole by saveList, with each write committed
 * synchronously.
 */
package com.torlera.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore {

    public final String selectCityKey = "select_product_city";
    public final String SEARCH_HISTORY_KEY = "search_history_key";

    public final String SEARCH_KEY_SCENERY = "search_key_scenery";
    public final String SEARCH_KEY_HOUSE = "search_key_house";
    public final String SEARCH_KEY_FOOD = "search_key_food";
    public final String SEARCH_KEY_VEHICLE = "search_key_vehicle";

    private SharedPreferences preferences;

    public SearchHistoryStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("travel_history_list_data", Context.MODE_PRIVATE);
    }

    public <T> List<T> getList(String key, Class<T> tclass){


        // A missing key reads as the JSON text [] rather than null.
        String json = preferences.getString(key, "[]");

        return JsonUtils.parseArray(json, tclass);
    }

    public <T> List<T> saveAndMoveToFront(List<T> list, String key, T objectAdd){

        // remove uses equals and drops only the first match, so an existing item moves to the
        // front instead of repeating. The caller's list is changed in place and has no length
        // limit.
        list.remove(objectAdd);
        list.add(0, objectAdd);

        saveList(key, list);

        return list;
    }

    public <T> List<T> addItem(List<T> list, String key, T objectAdd) {
        return saveAndMoveToFront(list, key, objectAdd);
    }

    public void remove(String key) {
        removeKey(key);
    }

    public void putList(String key, List list) {
        saveList(key, list);
    }

    public <T> ArrayList<T> getHistory(String key, Class<T> tclass) {
        // Copies into a new ArrayList, so callers get a mutable list whatever type parseArray
        // returns.
        return new ArrayList<T>(getList(key, tclass));
    }

    public void saveHistory(String key, List list) {
        saveList(key, list);
    }

    public void removeKey(String key) {
        preferences.edit().remove(key).commit();
    }

    public void saveList(String key, List list) {

        String json = JsonUtils.toJson(list);
        preferences.edit().putString(key, json).commit();
    }
}
