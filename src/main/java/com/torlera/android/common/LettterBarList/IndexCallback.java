/*
 * Receives the key-to-first-position map and the sorted list, or two nulls.
 */
package com.torlera.android.common.LettterBarList;

import java.util.ArrayList;
import java.util.HashMap;

public interface IndexCallback<T> {
    void onIndexReady(HashMap<String, Integer> indexMap, ArrayList<T> list);
}
