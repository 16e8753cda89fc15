/*
 * Shows a single-choice list of strings in a popup, marks the selected row with a check box, and
 * reports taps through an ItemClickListener. createContentView inflates the list, attaches the
 * adapter and makes a background tap dismiss. setItems, getItem and setSelectedPosition all go
 * through that adapter. A row tap moves the check mark, calls the listener with the position, item
 * and list view if one is set, then dismisses.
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
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.utils.PopupWindowBase;

import java.util.List;

public class StringListPopup extends PopupWindowBase implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private StringListAdapter adapter;
    private ItemClickListener<String> selectListener;
    private View bgView;

    public StringListPopup(Activity context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater) {
        View v = layoutInflater.inflate(R.layout.view_list_view, null);
        bgView = v.findViewById(R.id.bg_view);
        ListView listView = (ListView) v.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        bgView.setOnClickListener(this);
        adapter = new StringListAdapter(getActivity());
        listView.setAdapter(adapter);
        return v;
    }

    public void show(View anchor) {
        showAt(anchor);
    }

    public String getItem(int pos) {
        return adapter.getItem(pos);
    }

    public void setOnItemSelectListener(ItemClickListener<String> listener) {
        selectListener = listener;
    }

    public void setItems(List<String> items) {
        adapter.addAll(items);
    }

    /**
     * pos is not range-checked here; an index past the list simply leaves no row checked.
     */
    public void setSelectedPosition(int pos) {
        adapter.setSelectedIndex(pos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // With no items there is nothing to select, so the tap is ignored and the popup stays
        // open.
        if (adapter.getCount() == 0) {
            return;
        }
        adapter.setSelectedIndex(i);
        if (selectListener != null) {
            selectListener.onItemClick(i, adapter.getItem(i), adapterView);
        }
        dismiss();
    }

    private static class StringListAdapter extends BaseListAdapter<String> {

        /**
         * Starts at 0, so the first row shows as checked until another index is set.
         */
        private int selectedIndex;

        public StringListAdapter(Context context) {
            super(context, R.layout.view_item_text);
        }

        @Override
        protected void bindView(int position, ViewHolder holder, String item) {
            CheckBox textView = (CheckBox) holder.findView(R.id.textview);
            textView.setText(item);
            // Only the row whose position equals selectedIndex is checked. Rows are recycled, so
            // each bind sets the state both ways.
            textView.setChecked(position == selectedIndex);
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }
    }
}
