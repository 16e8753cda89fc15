/*
 * Hooks for keyword filtering: supply the items, decide whether an item matches a string, and
 * receive the filtered results.
 */
package com.torlera.android.common.LettterBarList;

import java.util.ArrayList;

/**
 * 过滤搜索关键字接口
 *
 * @param <T>
 */
public interface FilterBackResults<T> {
    ArrayList<T> itemsFilter();

    boolean seachFilter(T t, String s);

    void publishResults(String constraint, ArrayList<T> results);
}
