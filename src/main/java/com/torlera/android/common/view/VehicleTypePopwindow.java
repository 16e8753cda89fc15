/*
 * A full-width popup that lists strings, marks the tapped row as checked and reports its position
 * and text to an optional listener. Tapping the background view dismisses the popup. setData uses
 * the adapter, which exists only after onCreateView has run, so data must be supplied after the
 * view is built.
 */
package com.torlera.android.common.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.JavaBeanBaseAdapter;
import com.torlera.android.common.interactor.SelectItemLestener;
import com.torlera.android.common.utils.CommonPopup;

import java.util.List;

/**
 * @ClassName: VehicleTypePopwindow.java
 * @Description: 车辆类型选择Popwindow
 */
public class VehicleTypePopwindow extends CommonPopup implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListSelectAdapter adapter;
    private SelectItemLestener<String> listener;
    private View bgView;

    public VehicleTypePopwindow(Activity context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.view_list_view, null);
        bgView = view.findViewById(R.id.bg_view);
        ListView listview = (ListView) view.findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        bgView.setOnClickListener(this);
        adapter = new ListSelectAdapter(getContext());
        listview.setAdapter(adapter);
        return view;
    }

    public void setData(List<String> list) {
        adapter.addAll(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is updated before the listener runs, so the checked row redraws even when
        // no listener is set.
        adapter.setSelect(position);
        if (listener != null) {
            listener.onItemClick(position, adapter.getItem(position), parent);
        }
    }

    public void setFinishListener(SelectItemLestener<String> mDataCallbackListener) {
        this.listener = mDataCallbackListener;
    }

    @Override
    public void onClick(View v) {
        // Only bgView is registered with this click listener, so any click that reaches here
        // closes the popup.
        dismiss();
    }

    private static class ListSelectAdapter extends JavaBeanBaseAdapter<String> {

        /**
         * Starts at 0, so the first row shows as checked before any tap.
         */
        private int select;

        public ListSelectAdapter(Context context) {
            super(context, R.layout.view_item_text);
        }

        public void setSelect(int select) {
            this.select = select;
            // Rebinding every visible row clears the check on the previously selected row.
            notifyDataSetChanged();
        }

        @Override
        protected void bindView(int position, ViewHolder holder, String object) {
            CheckBox textview = (CheckBox) holder.getView(R.id.textview);
            textview.setText(object);
            // Only the row whose position equals select is checked.
            textview.setChecked(position == select);
        }
    }
}
