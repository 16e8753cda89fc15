/*
 * Shows a list of string options in a popup and reports the one tapped through an
 * ItemClickListener. createContentView inflates the list, attaches an OrderFilterAdapter, and
 * makes a tap on the background view dismiss. setItems relies on the adapter created there. A row
 * tap stores the index on the adapter, passes the position, item and list view to the listener if
 * one is set, and dismisses.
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
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.utils.PopupWindowBase;

import java.util.List;

public class OrderFilterPopup extends PopupWindowBase implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private OrderFilterAdapter adapter;
    private ItemClickListener<String> selectListener;
    private View bgView;

    public OrderFilterPopup(Activity context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater) {
        View v = layoutInflater.inflate(R.layout.view_order_filer_view, null);
        bgView = v.findViewById(R.id.bg_view);
        ListView listView = (ListView) v.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        bgView.setOnClickListener(this);
        adapter = new OrderFilterAdapter(getActivity());
        listView.setAdapter(adapter);
        return v;
    }

    public void showBelow(View anchor) {
        showAt(anchor);
    }

    /*
     * 设置filter条目监听器
     */
    public void setOnItemSelectListener(ItemClickListener<String> listener) {
        selectListener = listener;
    }

    public void setItems(List<String> items) {
        // Items go to the adapter's addAll, and nothing here clears earlier items first.
        adapter.addAll(items);
    }


    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // An empty adapter leaves no item to look up, so the tap is ignored and the popup stays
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

    private static class OrderFilterAdapter extends BaseListAdapter<String> {

        private int selectedIndex;

        public OrderFilterAdapter(Context context) {
            super(context, R.layout.view_item_collection);
        }

        @Override
        protected void bindView(int position, ViewHolder holder, String item) {
            // Every row is drawn with its check box cleared and the option text in the separate
            // content view.
            CheckBox textView = (CheckBox) holder.findView(R.id.textview);
            TextView content = (TextView) holder.findView(R.id.text_content);
            content.setText(item);
            textView.setChecked(false);
        }

        /**
         * Stores the tapped index and asks the list to rebind its rows.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }
    }
}
