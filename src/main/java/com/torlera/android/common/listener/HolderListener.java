/*
 * Single callback that hands a RecyclerView view holder to its implementer.
 */
package com.torlera.android.common.listener;

import android.support.v7.widget.RecyclerView;

public interface HolderListener {
    void onViewHolder(RecyclerView.ViewHolder viewHolder);
}
