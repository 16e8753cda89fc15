/*
 * Feeds a wheel picker from an array of time strings, one wheel item per array entry. getItem
 * inflates the wheel_item layout on each call and finds its first TextView with a depth-first
 * search. It then writes the string at that index into that view. There is no empty-item view, and
 * data set observers are not kept.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlera.android.R;

import com.torlera.android.common.wheelview.MyWheelViewAdapter;

public class TimeWheelViewAdapter implements MyWheelViewAdapter{

    String[] times;
    private Context context;

    public TimeWheelViewAdapter(Context context,String[] times){
        this.times = times;
        this.context = context;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as zero items.
        return times == null ? 0 : times.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Every item is inflated fresh and its time text is bound here.
        View v = LayoutInflater.from(context).inflate(R.layout.wheel_item, null);
        TextView tv = findTextView(v);
        if (tv != null) {
            // index must lie within times; an index outside it throws
            // ArrayIndexOutOfBoundsException.
            tv.setText(times[index]);
        }
        return v;
    }

    /**
     * Returns view itself if it is a TextView, otherwise the first TextView met while searching
     * children in order, depth first. It returns null if the tree has none, and getItem then
     * returns the item without text.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    /**
     * Returns the array itself, not a copy.
     */
    public String[] getTimes() {
        return times;
    }
}
