/*
 * Receives the group-start map and the sorted items, or two nulls when the result is empty.
 */
package com.torlera.android.common.LettterBarList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 处理完毕数据监听
 *
 * @param <T>
 */
public interface DataDealResults<T> {
    void onPostExecute(HashMap<String, Integer> mHashMap, ArrayList<T> items);
}
