/*
 * Sorts a list off the UI thread and builds a map from each group title to the list position where
 * that group starts. It then hands the map and the sorted list to a DataDealResults callback.
 * Titles come from the PinnedListener. The map is created in onPreExecute, filled in
 * doInBackground and read in onPostExecute, so the task has to be started through execute.
 */
package com.torlera.android.common.LettterBarList;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 字母索引处理类
 *
 * @param <T>
 */
public class BarInedexDeal<T> extends AsyncTask<ArrayList<T>, Void, ArrayList<T>> {

    private PinnedListener<T> mPinnedListener;
    private DataDealResults<T> mDataDealResults;
    private HashMap<String, Integer> alphaIndexer;
    private Comparator<T> mComparator;

    public BarInedexDeal(PinnedListener<T> mPinnedListener, DataDealResults<T> mDataDealResults, Comparator<T> mComparator) {
        this.mPinnedListener = mPinnedListener;
        this.mDataDealResults = mDataDealResults;
        this.mComparator = mComparator;
    }

    @Override
    protected void onPreExecute() {
        alphaIndexer = new HashMap<>();
        super.onPreExecute();
    }

    @Override
    protected ArrayList<T> doInBackground(ArrayList<T>... params) {
        // Clearing relies on onPreExecute having already created the map, and the sort below
        // reorders the caller's own list in place.
        alphaIndexer.clear();
        ArrayList<T> items = params[0];
        if (null != items && items.size() > 0) {
            alphaIndexer = new HashMap<>();
            Collections.sort(items, mComparator);
            for (int i = 0; i < items.size(); i++) {
                String currentStr = titleName(items.get(i));
                // A title that differs from the one before it starts a new group. For example,
                // titles A, A, B give {A=0, B=2}, and index 0 is compared against a single space.
                String previewStr = (i - 1) >= 0 ? titleName(items.get(i - 1)) : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = titleName(items.get(i));
                    alphaIndexer.put(name, i);
                }
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<T> result) {
        if (!isCancelled() && null != result && result.size() > 0) {
            mDataDealResults.onPostExecute(alphaIndexer, result);
        } else
            mDataDealResults.onPostExecute(null, null);
    }

    protected String titleName(T t) {
        return mPinnedListener.titleNamePacket(t);
    }
}
