/*
 * Adapter callbacks for removing a swiped item and moving a dragged one.
 */
package com.torlera.android.common.recycler_helper;

public interface ItemTouchHelperAdapter {
    void onItemDismiss(int position);

    boolean onItemMove(int fromPosition, int toPosition);
}
