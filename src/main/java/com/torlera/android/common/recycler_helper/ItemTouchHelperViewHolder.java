/*
 * View holder hooks called when the holder becomes selected and when that state clears.
 */
package com.torlera.android.common.recycler_helper;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
