/*
 * Shows a full-width popup listing strings, each row a check box; tapping a row marks it, reports
 * it and closes the popup. CommonPopup calls onCreateView, which builds the list, its adapter and
 * a background view whose tap also dismisses. setData fills the adapter and setFinishListener sets
 * who is told of the pick. The adapter's select index is the only selection state, and setSelect
 * redraws the rows through notifyDataSetChanged.
 */
package com.torlera.android.common.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.JavaBeanBaseAdapter;
import com.torlera.android.common.interactor.SelectItemLestener;
import com.torlera.android.common.utils.CommonPopup;

import java.util.List;

public class CollectionPopwindow extends CommonPopup implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Created only in onCreateView, so setData needs the view to be built first or adapter is
     * still null.
     */
    private ListSelectAdapter                           adapter;
    private SelectItemLestener<String> listener;
    private View bgView;

    public CollectionPopwindow(Activity context) {
        super(context, FrameLayout.LayoutParams.MATCH_PARENT);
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

    public void setData(List<String > list) {
        adapter.addAll(list);
    }

    public void setFinishListener(SelectItemLestener<String> mDataCallbackListener) {
        this.listener = mDataCallbackListener;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty list has nothing to pick, so the click is ignored and the popup stays open.
        if (adapter.getCount() != 0) {
            adapter.setSelect(position);
            if (listener != null) {
                // Passes the row index, its string and the list view; for example, a tap on the
                // third row sends 2 and that row's text.
                listener.onItemClick(position, adapter.getItem(position), parent);
            }
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private static class ListSelectAdapter extends JavaBeanBaseAdapter<String> {

        /**
         * Starts at 0, so the first row is drawn checked until setSelect is called.
         */
        private int select;

        public ListSelectAdapter(Context context) {
            super(context, R.layout.view_item_collection);
        }

        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }

        @Override
        protected void bindView(int position, ViewHolder holder, String object) {
            CheckBox textview = (CheckBox) holder.getView(R.id.textview);
            TextView textView = (TextView) holder.getView(R.id.text_content);
            // The second text view is blanked on every bind, so only the check box shows the item.
            textView.setText("");
            textview.setText(object);
            textview.setChecked(position == select);
        }
    }
}
