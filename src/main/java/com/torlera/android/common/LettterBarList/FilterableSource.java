/*
 * Supplies the full list to SearchFilter, receives its results, and judges each item against a
 * lowercased keyword.
 */
package com.torlera.android.common.LettterBarList;

import java.util.ArrayList;

public interface FilterableSource<T> {
    ArrayList<T> getItems();

    void publishItems(String keyword, ArrayList<T> list);

    public boolean matches(T item, String keyword);
}
