package com.torlera.android.common.wheelview;

import android.content.Context;

import java.util.List;

/**
 * Abstract Wheel adapter.
 */

public abstract class AbstractWheelAdapter<T> extends AbstractWheelTextAdapter {

    protected List<T> items = null;
    
    /**
     * Items are shown as code-built TextViews. The list is held by reference, so later changes to
     * it show on the wheel.
     */
    public AbstractWheelAdapter(Context context, List<T> items) {
        this(context, items, -1);
    }

    public AbstractWheelAdapter(Context context, List<T> items, int textViewResourceId) {
        super(context);
        this.items = items;
    }
    /**
     * Returns items count
     * @return the items count
     */
    public int getItemsCount() {
        return items.size();
    }
    
    /**
     * Returns a item
     * @param index the index of the item
     * @return the item or null
     */
    public T getItem(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }
}
