/*
 * Full-width popup that lists CategoryType items and shows the selected row as a checked CheckBox.
 * createContentView, an override of the base class, builds the list, its adapter and a background
 * that closes the popup when tapped. Tapping a row marks it selected, reports its position and
 * item to the optional listener, then closes the popup.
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
import com.torlera.android.tourist.model.entity.CategoryType;

import java.util.List;

public class CategoryPopup extends PopupWindowBase implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ItemClickListener<CategoryType> itemListener;
    private View backgroundView;
    private CategoryAdapter adapter;

    public CategoryPopup(Activity context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.view_list_view, null);
        backgroundView = view.findViewById(R.id.bg_view);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        backgroundView.setOnClickListener(this);
        adapter = new CategoryAdapter(getActivity());
        listView.setAdapter(adapter);
        return view;
    }

    public void setItemListener(ItemClickListener<CategoryType> itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Uses the adapter made in createContentView, so it must not run before that. Each element
     * must be a CategoryType, because the raw List bypasses the adapter's type and bindView reads
     * items as CategoryType.
     */
    public void setItems(List list) {
        adapter.addAll(list);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is stored before the callback and dismiss, and the adapter redraws with
        // only this row checked.
        adapter.setSelectedPosition(position);
        if (itemListener != null) {
            itemListener.onItemClick(position, adapter.getItem(position), parent);
        }
        dismiss();
    }

    private static class CategoryAdapter extends BaseListAdapter<CategoryType> {
        /**
         * Starts at 0, so the first row shows as checked until a row is tapped.
         */
        private int selectedPosition;

        public CategoryAdapter(Context context) {
            super(context, R.layout.view_item_text);
        }

        @Override
        protected void bindView(int position, ViewHolder holder, CategoryType t) {
            CheckBox textView = (CheckBox) holder.findView(R.id.textview);
            textView.setText(t.getTitle());
            // setChecked runs for every bound row, so a recycled row that was checked is cleared
            // unless its position matches.
            textView.setChecked(position == selectedPosition);
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }
}
