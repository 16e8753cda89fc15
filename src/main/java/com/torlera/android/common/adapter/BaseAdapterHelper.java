/*
 * Holds a RecyclerView row and remembers each child found by id, so repeated binds skip the
 * findViewById search.
 */
package com.torlera.android.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * QuickAdapter的ViewHolder：按id缓存查到的子控件
 */
public class BaseAdapterHelper extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    public BaseAdapterHelper(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        // A missing id caches null, which reads as a miss, so it is searched again.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
