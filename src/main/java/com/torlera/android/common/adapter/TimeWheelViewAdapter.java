package com.torlera.android.common.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
        // A null array counts as an empty wheel.
        return times == null ? 0 : times.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Every item is inflated fresh and no time text is bound to it here.
        View v = LayoutInflater.from(context).inflate(R.layout.wheel_item, null);
        return v;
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

    public String[] getTimes() {
        return times;
    }
}
