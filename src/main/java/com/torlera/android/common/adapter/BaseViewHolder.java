/*
 * A row holder that caches view lookups by id, so findViewById runs once per id for each row view.
 */
package com.torlera.android.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        View view = views.get(id);
        // A null entry means the id has not been looked up yet. A null result from findViewById is
        // stored too, so it is searched again on the next call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }

        return (T) view;
    }

    public <T extends View> T getView(int id) {
        return findView(id);
    }
}
