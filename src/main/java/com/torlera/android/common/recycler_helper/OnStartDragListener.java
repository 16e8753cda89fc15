/*
 * Callback that asks the owner to begin dragging the given RecyclerView view holder.
 */
package com.torlera.android.common.recycler_helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    /*拖拽监听*/
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
