package com.torlera.android.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 易于继承的BaseAdapter类，简单列表类无需检查convertView和Tag
 */

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    private int layoutRes;
    private LayoutInflater inflater;

    private List<T> items;
    /**
     * Guards changes to the list, but getCount and getItem read it without the lock.
     */
    private final Object lock = new Object();

    /**
     * When false, changes skip the refresh; the next notifyDataSetChanged turns it back on.
     */
    private boolean notifyEnabled = true;

    /**
     * Creates an empty adapter whose item views are bound through
     * {@link #bindView(int, ViewHolder, Object)}.
     *
     * @param context   The context.
     * @param layoutRes The layout resource of an item view.
     * @see #bindView(int, ViewHolder, Object)
     */
    public BaseListAdapter(Context context, int layoutRes) {
        init(context, layoutRes, new ArrayList<T>());
    }

    /**
     * Creates an adapter over the given objects whose item views are bound through
     * {@link #bindView(int, ViewHolder, Object)}.
     *
     * @param context   The context.
     * @param layoutRes The layout resource of an item view.
     * @param objects   The objects to represent in the list.
     * @see #bindView(int, ViewHolder, Object)
     */
    public BaseListAdapter(Context context, int layoutRes, T[] objects) {
        // The objects are copied into a growable list, so add, remove, addAll and clear work on an
        // adapter built this way.
        init(context, layoutRes, new ArrayList<T>(Arrays.asList(objects)));
    }

    private void init(Context context, int layoutRes, List<T> objects) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutRes = layoutRes;
        this.items = objects;
    }

    public void removeAt(int index) {
        synchronized (lock) {
            items.remove(index);
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    protected abstract void bindView(int position, ViewHolder holder, T t);

    /**
     * Adds the specified object at the end of the array.
     *
     * @param object The object to add at the end of the array.
     */
    public void add(T object) {
        synchronized (lock) {
            items.add(object);
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }


    /**
     * Replaces the object at the specified index.
     *
     * @param object The object to put at the index.
     * @param index  The index to replace.
     */
    public void setAt(T object, int index) {
        synchronized (lock) {
            items.set(index, object);
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    public void addAll(List<T> collection) {
        synchronized (lock) {
            items.addAll(collection);
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public void clear() {
        synchronized (lock) {
            items.clear();
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    public void remove(T t) {
        synchronized (lock) {
            items.remove(t);
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy, and changes made through it do not refresh the list view.
     */
    public List<T> getItems() {
        synchronized (lock) {
            return items;
        }
    }

    public Context getContext() {
        return context;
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
        // Ids are positions, so an item's id changes whenever earlier items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A reused view without a ViewHolder tag gives a null holder, and binding is then
            // skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder != null) {
            bindView(position, holder, getItem(position));
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Any refresh turns automatic refresh back on, so setNotifyEnabled(false) only lasts until
        // the next refresh.
        notifyEnabled = true;
    }

    /**
     * <p/>
     * 内部类：列表项的view包装类，通过SparseArray实现对列表项的控件访问。
     * <p/>
     * ViewHolder supporting encapsulation for list item accessing control through SparseArray.
     */
    public static final class ViewHolder {
        private final View rootView;

        private final SparseArray<View> views;

        public ViewHolder(View view) {
            rootView = view;
            views = new SparseArray<>();
        }

        /**
         * Caches each lookup, including a miss: a missing id is stored as null and looked up again
         * each time.
         */
        private <T extends View> T findCachedView(int resId) {
            View view = views.get(resId);
            if (view == null) {
                view = rootView.findViewById(resId);
                views.append(resId, view);
            }
            return (T) view;
        }

        /**
         * Get controlled view by resource Id.
         *
         * @param resId Resource id.
         * @return Controlled view.
         */
        public <T extends View> T findView(int resId) {
            return findCachedView(resId);
        }

    }
}
