/*
 * Creates each row for BaseQuickAdapter and sets the adapter itself as the row's click listener.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * BaseQuickAdapter whose holder is BaseAdapterHelper; every item view takes the item click.
 */
public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {

    public QuickAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public QuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport) {
        super(context, multiItemTypeSupport);
    }

    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        // With MultiItemTypeSupport, the viewType from getItemViewType picks the layout; otherwise
        // every row uses layoutResId.
        int layoutId = mMultiItemTypeSupport != null ? mMultiItemTypeSupport.getLayoutId(viewType) : layoutResId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // onClick reads the position from the tag that onBindViewHolder sets, so each click
        // resolves to the bound item.
        view.setOnClickListener(this);
        return new BaseAdapterHelper(view);
    }
}
