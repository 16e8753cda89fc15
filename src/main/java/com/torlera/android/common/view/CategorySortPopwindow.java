/*
 * Full-width CommonPopup listing CategoryType titles as checkboxes, with at most one row checked.
 * Tapping a row checks it, reports the position, item and parent to a SelectItemLestener, and
 * closes the popup. Tapping the background only closes it.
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
import com.torlera.android.tourist.model.entity.CategoryType;

import java.util.List;

public class CategorySortPopwindow extends CommonPopup implements AdapterView.OnItemClickListener, View.OnClickListener {
    private SelectItemLestener<CategoryType> listener;
    /**
     * Assigned in onCreateView, so setData needs that view to have been created first.
     */
    private ListSelectAdapter adapter;
    private View bgView;

    public CategorySortPopwindow(Activity context) {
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

    /**
     * The raw list goes to adapter.addAll; its elements are bound as CategoryType in bindView.
     */
    public void setData(List list) {
        adapter.addAll(list);
    }

    public void setFinishListener(SelectItemLestener<CategoryType> mDataCallbackListener) {
        this.listener = mDataCallbackListener;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is updated before the listener runs, so the adapter already reflects the
        // tap.
        adapter.setSelect(position);
        if (listener != null) {
            listener.onItemClick(position, adapter.getItem(position), parent);
        }

        dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private static class ListSelectAdapter extends JavaBeanBaseAdapter<CategoryType> {
        /**
         * Starts at 0, so the first row shows as checked until another row is tapped.
         */
        private int select;

        public ListSelectAdapter(Context context) {
            super(context, R.layout.view_item_text);
        }

        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }

        @Override
        protected void bindView(int position, ViewHolder holder, CategoryType object) {
            CheckBox textview = (CheckBox) holder.getView(R.id.textview);
            textview.setText(object.getTitle());
            // Checked state depends only on select, so at most one row, the one at index select,
            // is checked after each notifyDataSetChanged.
            textview.setChecked(position == select);
        }
    }
}
