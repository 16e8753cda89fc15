package com.torlera.android.common.wheelview;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycle stuff for wheel
 */
public class WheelRecycler {
    
    private MyWheelView wheel;
    
    private List<View> itemViews;

    private List<View> emptyViews;
    
    public WheelRecycler(MyWheelView wheel) {
        this.wheel = wheel;
    }
    
    // 拿出集合上第一个元素并删除
    private View pollFirstView(List<View> array) {
        View view = null;
        if (array != null && array.size() > 0) {
            view = array.get(0);
            array.remove(0);
        }
        return view;
    }
    
    /**
     * Creates the list on first use. Callers must store the returned list back into their field.
     */
    private List<View> addToList(View view, List<View> array) {
        if (array == null) {
            array = new LinkedList<View>();
        }
        array.add(view);
        return array;
    }
    
    /**
     * Views for positions outside the data go to the empty pool unless the wheel is cyclic. For a
     * cyclic wheel the position is wrapped, e.g. -1 with 5 items becomes 4. Only the choice of
     * pool is kept.
     */
    private void recycleView(View view, int pos) {
        int count = wheel.getViewAdapter().getItemsCount();
        
        if ((pos < 0 || pos >= count) && !wheel.isCyclic()) {
            emptyViews = addToList(view, emptyViews);
        } else {
            while (pos < 0) {
                pos += count;
            }
            
            pos %= count;
            itemViews = addToList(view, itemViews);
        }
    }
    
    /**
     * Recycles items from specified layout. There are saved only items not included to specified range. All the cached items are removed
     * from original layout.
     * @param layout the layout containing items to be cached
     * @param firstItem the number of first item in layout
     * @return the new value of first item number
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        int index = firstItem;
        // i advances only when a child is kept, because removeViewAt shifts the next child into
        // slot i. index tracks the item number either way. Each removal at slot 0 moves firstItem
        // on, e.g. firstItem 3 with range starting at 5 removes items 3 and 4 and returns 5.
        for (int i = 0; i < layout.getChildCount(); ) {
            if (!range.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                if (i == 0) { // first item
                    firstItem++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItem;
    }
    
    /**
     * Gets new item from cashed view items
     * @return the first cashed item
     */
    public View getCachedItem() {
        return pollFirstView(itemViews);
    }
    
    public View getEmptyItem() {
        return pollFirstView(emptyViews);
    }
    
    /**
     * Clear all views
     */
    public void clearAll() {
        if (itemViews != null) {
            itemViews.clear();
        }
        if (emptyViews != null) {
            emptyViews.clear();
        }
    }
}
