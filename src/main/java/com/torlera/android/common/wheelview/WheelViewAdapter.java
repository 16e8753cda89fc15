package com.torlera.android.common.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 */

public interface WheelViewAdapter {

    /**
     * Number of real items. Positions outside 0..count-1 are shown with empty views unless the
     * wheel is cyclic.
     */
    int getItemsCount();
    
    /**
     * convertView is a recycled view to reuse, or null when none is available.
     */
    View getItemView(int index, View convertView, ViewGroup parent);

    /**
     * Gets empty items view
     *
     * @param convertView the older view
     * @param parent      the parent view
     * @return the empty view
     */
    View getEmptyView(View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
