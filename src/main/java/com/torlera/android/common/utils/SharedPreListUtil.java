/*
 * Stores lists as JSON strings in their own preferences file, one key per list, and converts in
 * both directions through JsonParser. saveDateItem moves one item to the front and rewrites the
 * whole list, and readLoadDataList parses a missing key from an empty JSON array. The final string
 * fields are key names for such lists.
 */
package com.torlera.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Description: 集合类型的shared的读写操作，df: 的值存储需要对象
 */

public class SharedPreListUtil {
    final public String select_product_city = "select_product_city";
    final public String SEARCH_HISTORY_KEY = "search_history_key";
    public final String SEARCH_KEY_SCENERY = "search_key_scenery";
    public final String SEARCH_KEY_HOUSE = "search_key_house";
    public final String SEARCH_KEY_FOOD = "search_key_food";
    public final String SEARCH_KEY_VEHICLE = "search_key_vehicle";

    private SharedPreferences sp;

    public SharedPreListUtil(Context context) {

        // Uses the application context, so the object keeps no reference to an Activity; the file
        // is separate from "travel".
        sp = context.getApplicationContext().getSharedPreferences("travel_history_list_data", Context.MODE_PRIVATE);
    }


    /**
     * 清除默认保存的类型为List的数据
     */
    public void clear() {

        // Removes every list in this file; the "travel" file is untouched.
        sp.edit().clear().commit();
    }

    /**
     * 清空制定的clearList
     *
     * @param clearKey
     */
    public void clearList(String clearKey) {
        sp.edit().remove(clearKey).commit();
    }


    /**
     * 读取指定的ListJSon
     *
     * @param dateKey
     * @param tClass
     * @param <T>     ...
     * @return
     */
    public <T> List<T> readLoadDataList(String dateKey, Class<T> tClass) {
        // The "[]" default means a missing key is parsed as an empty JSON array rather than a null
        // string.
        String strJson = sp.getString(dateKey, "[]");
        return JsonParser.changeGsonToList(strJson, tClass);
    }


    /**
     * 将list插入第一个位置
     *
     * @param list    已经存在的LIst集合
     * @param t
     * @param dateKey
     * @param <T>
     * @return
     */
    public <T> List<T> saveDateItem(List<T> list, String dateKey, T t) {
        // remove uses equals and drops only the first match, so the item ends up once at the
        // front. Example: [a, b, c] with b gives [b, a, c]. The list is changed in place and must
        // be mutable.
        list.remove(t);
        list.add(0, t);
        saveDateList(dateKey, list);
        return list;
    }


    /**
     * 保存list到存储引擎中
     *
     * @param dateKey listKey
     * @param list    list数值
     */
    public void saveDateList(String dateKey, List list) {
        // The whole list is serialized and replaces the previous value under that key.
        sp.edit().putString(dateKey, JsonParser.toJson(list)).commit();
    }

}
