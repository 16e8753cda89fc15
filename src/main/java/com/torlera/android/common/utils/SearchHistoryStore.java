package com.torlera.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class SearchHistoryStore {

    public final String selectCityKey = "select_product_city";
    public final String searchHistoryKey = "search_history_key";

    public final String sceneryKey = "search_key_scenery";
    public final String houseKey = "search_key_house";
    public final String foodKey = "search_key_food";
    public final String vehicleKey = "search_key_vehicle";

    private SharedPreferences preferences;

    public SearchHistoryStore(Context context) {
        // All keys share one private preferences file.
        preferences = context.getApplicationContext().getSharedPreferences("travel_history_list_data", Context.MODE_PRIVATE);
    }

    public <T> List<T> getList(String key, Class<T> tclass){


        // A missing key yields an empty list.
        String json = preferences.getString(key, "[]");

        return JsonUtils.parseArray(json, tclass);
    }

    /**
     * The list is mutated in place, so it must be modifiable. equals() decides duplicates, and
     * only the first match is removed. Size is not capped.
     */
    public <T> List<T> saveAndMoveToFront(List<T> list, String key, T objectAdd){

        list.remove(objectAdd);
        list.add(0, objectAdd);

        saveList(key, list);

        return list;
    }

    public void removeKey(String key) {
        // commit() writes synchronously on the calling thread.
        preferences.edit().remove(key).commit();
    }

    public void saveList(String key, List list) {

        String json = JsonUtils.toJson(list);
        preferences.edit().putString(key, json).commit();
    }
}
