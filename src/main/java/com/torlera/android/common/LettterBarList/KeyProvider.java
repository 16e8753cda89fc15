/*
 * Gives the key under which an item is sorted and indexed.
 */
package com.torlera.android.common.LettterBarList;

public interface KeyProvider<T> {
    String getKey(T item);
}
