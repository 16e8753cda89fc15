/*
 * Generic RecyclerView adapter over a mutable list, inflating either one fixed layout or, when a
 * SectionProvider is given, a layout chosen per view type. The provider's section index for an
 * item becomes the view type, which createHolder turns back into a layout id. Each created row
 * view gets this adapter as its click listener; binding tags the row with its position, and
 * onClick forwards that position to the registered OnItemClickListener. Every mutator calls
 * notifyDataSetChanged, so the whole list rebinds after any change.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Common RecyclerView adapter backed by a list.
 *
 * @param <T> List'Item type
 */
@SuppressWarnings("rawtypes")
public abstract class RecyclerListAdapter<T, H extends BaseViewHolder> extends RecyclerView.Adapter
        implements View.OnClickListener {

    protected static final String TAG = RecyclerListAdapter.class.getSimpleName();

    private OnItemClickListener itemClickListener = null;

    /**
     * Changing this list directly, for example through getItems, skips notifyDataSetChanged until
     * the next mutator call.
     */
    protected final List<T> items;

    protected final Context context;
    protected int layoutResId;
    protected SectionProvider<T> typeDelegate;

    protected RecyclerListAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    protected RecyclerListAdapter(Context context, int layoutResId, List<T> initial) {
        // With a layout id, a non-null initial list is used as is, so caller and adapter share it;
        // the SectionProvider constructors copy it instead.
        this.items = initial == null ? new ArrayList<T>() : initial;
        this.context = context;
        this.layoutResId = layoutResId;
    }

    protected RecyclerListAdapter(Context context, SectionProvider<T> typeDelegate) {

        this(context, typeDelegate, null);
    }

    protected RecyclerListAdapter(Context context, SectionProvider<T> typeDelegate,
                                  List<T> initial) {
        this.context = context;
        this.items = initial == null ? new ArrayList<T>() : new ArrayList<T>(initial);
        this.typeDelegate = typeDelegate;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (typeDelegate != null) {
            // The view type here is the value getItemViewType got from getSectionIndexOf, so the
            // provider must map its own section indexes to layout ids.
            int layoutResId = typeDelegate.getLayoutId(viewType);
            itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        itemView.setOnClickListener(this);
        return new BaseViewHolder(itemView);
    }

    public T getItem(int position) {
        // Positions at or past the end give null; a negative position still throws from List.get.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addAll(int position, List<T> all) {
        items.addAll(position, all);
        notifyDataSetChanged();
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        // onClick reads this tag, so a click reports the position from the last bind; a full
        // refresh rebinds every row and updates it.
        holder.itemView.setTag(Integer.valueOf(position));
        bindItem((H) holder, getItem(position));
    }

    protected abstract void bindItem(H viewHolder, T item);


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * add one item to the tail of list
     */
    public void add(T object) {
        items.add(object);
        notifyDataSetChanged();
    }

    /**
     * add one item to the position of list
     */
    public void insert(T object, int index) {
        items.add(index, object);
        notifyDataSetChanged();
    }

    public void addAll(List<T> all) {
        items.addAll(all);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * remove one item of list
     */
    public void removeAt(int index) {
        items.remove(index);
        notifyDataSetChanged();
    }

    /**
     * remove one item of list
     */
    public void remove(T object) {
        items.remove(object);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (typeDelegate != null) {
            return typeDelegate.getSectionIndexOf(position, getItem(position));
        }

        // Without a provider every item uses the default view type, and createHolder inflates
        // layoutResId.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            int position = (int) v.getTag();
            itemClickListener.onItemClick(v, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
