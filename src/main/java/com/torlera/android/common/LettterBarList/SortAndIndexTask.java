/*
 * Follows the AsyncTask life cycle: onPreExecute creates the index map on the UI thread,
 * doInBackground sorts the list and fills the map, and onPostExecute hands both to the
 * IndexCallback. Only the first list passed to execute is used, and it is sorted in place.
 */
package com.torlera.android.common.LettterBarList;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Sorts the list with the comparator, then builds a map from each key to the first index of each
 * run of equal keys.
 */
public class SortAndIndexTask<T> extends AsyncTask<ArrayList<T>, Integer, ArrayList<T>> {
    private KeyProvider<T> keyProvider;
    private HashMap<String, Integer> indexMap;
    private IndexCallback<T> callback;

    private Comparator<T> comparator;

    public SortAndIndexTask(KeyProvider<T> keyProvider, IndexCallback<T> callback, Comparator<T> comparator) {
        this.keyProvider = keyProvider;
        this.callback = callback;
        this.comparator = comparator;
    }

    protected String extractKey(T item) {
        return keyProvider.getKey(item);
    }

    /**
     * The list is sorted before the index map is built, so its positions refer to the sorted list.
     */
    protected ArrayList<T> sortAndIndex(ArrayList<T>... input) {
        indexMap.clear();
        ArrayList<T> list = input[0];
        // A null or empty list leaves the map cleared and is returned as is, which deliverResult
        // reports as two nulls.
        if (list != null && list.size() > 0) {
            indexMap = new HashMap<>();
            Collections.sort(list, comparator);
            for (int i = 0; i < list.size(); i++) {
                // The first item is compared against a single space, so its key is recorded at 0
                // unless that key is itself a space.
                String previousInitial = " ";

                int previous = i - 1;
                if (previous >= 0) {
                    previousInitial = extractKey(list.get(previous));
                }

                // Example: sorted keys A, A, B, C, C give {A=0, B=2, C=3}. Keys must be non-null,
                // since equals is called on the previous item's key.
                if (!previousInitial.equals(extractKey(list.get(i)))) {
                    String s = extractKey(list.get(i));
                    indexMap.put(s, i);
                }
            }

        }
        return list;
    }

    protected void deliverResult(ArrayList<T> result) {
        // A cancelled task or an empty result sends nulls for both arguments instead of the map.
        if (!isCancelled() && result != null && result.size() > 0) {
            callback.onIndexReady(indexMap, result);
        } else {
            callback.onIndexReady(null, null);
        }
    }

    @Override
    protected void onPreExecute() {
        indexMap = new HashMap<String, Integer>();
        super.onPreExecute();
    }

    @Override
    protected ArrayList<T> doInBackground(ArrayList<T>... params) {
        return sortAndIndex(params);
    }

    @Override
    protected void onPostExecute(ArrayList<T> ts) {
        deliverResult(ts);
    }
}
