package com.torlera.android.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list, with one item layout or a layout per view type
 * (MultiItemTypeSupport). Subclasses bind each item in convert; a click on an item view that the
 * adapter listens to reaches the OnItemClickListener with the item's position.
 */
public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends RecyclerView.Adapter<H>
        implements View.OnClickListener {

    protected final Context context;
    protected int layoutResId;
    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;
    private final List<T> data = new ArrayList<T>();

    private OnItemClickListener onItemClickListener;

    public BaseQuickAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    public BaseQuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport) {
        this.context = context;
        this.mMultiItemTypeSupport = multiItemTypeSupport;
    }

    protected abstract void convert(H helper, T item);

    @Override
    public void onBindViewHolder(H helper, int position) {
        // The position is read back from the tag in onClick.
        helper.itemView.setTag(position);
        convert(helper, getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        if (mMultiItemTypeSupport != null) {
            return mMultiItemTypeSupport.getItemViewType(position, getItem(position));
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * The live list: changes made through it show after the next notify.
     */
    public List<T> getAll() {
        return data;
    }

    public void add(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void addAll(int position, List<T> items) {
        data.addAll(position, items);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
