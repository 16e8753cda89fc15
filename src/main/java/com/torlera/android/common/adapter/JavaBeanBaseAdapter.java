/*
 * Backs a ListView-style widget with an in-memory list of items and one row layout. A row is
 * inflated only when the widget offers no recycled view. The ViewHolder is stored as the row's
 * tag, travels with the row and caches its child lookups, and bindView fills it for each position.
 * Mutators change the list and refresh, unless setNotifyOnChange(false) was called; that lets a
 * batch of changes end in one notifyDataSetChanged.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：一个布局，一组JavaBean，子类在bindView里填充每一项
 */
public abstract class JavaBeanBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private int layoutRes;
    private LayoutInflater inflater;
    private List<T> items = new ArrayList<T>();

    /**
     * When false, changes skip the refresh; the next notifyDataSetChanged turns it back on.
     */
    private boolean notifyOnChange = true;

    public JavaBeanBaseAdapter(Context context, int layoutRes) {
        this.mContext = context;
        this.layoutRes = layoutRes;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract void bindView(int position, ViewHolder holder, T object);

    public Context getContext() {
        return mContext;
    }

    public void add(T object) {
        items.add(object);
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void addAll(List<T> list) {
        items.addAll(list);
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        // Removes by index, so an out-of-range position throws IndexOutOfBoundsException.
        items.remove(position);
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * The live list: changes made through it show after the next notifyDataSetChanged.
     */
    public List<T> getAll() {
        return items;
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Turning notifications back on here means one pause covers only the changes up to the
        // next refresh; later changes notify again.
        notifyOnChange = true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without adding it to the parent.
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder stored when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder, getItem(position));
        return convertView;
    }

    /**
     * 列表项的控件缓存
     */
    public static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<View>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                // A missing id stores null, which reads as a miss, so it is looked up again next
                // time.
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
