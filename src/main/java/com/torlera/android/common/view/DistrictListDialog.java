/*
 * Shows a full-height popup listing districts, with a checked mark on the selected row. Tapping a
 * row records it as selected, reports position and item to the callback and dismisses. Tapping the
 * background dismisses without reporting. The adapter is created in createContentView, so
 * setDistricts and clearItems need that to have run first.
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
import com.torlera.android.tourist.model.entity.District;

import java.util.List;

public class DistrictListDialog extends PopupWindowBase implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ItemClickListener<District> districtCallback;
    private View bgView;
    private DistrictListAdapter adapter;

    public DistrictListDialog(Activity activity) {
        // Passes MATCH_PARENT to the base class so the popup covers the screen and the background
        // view can catch outside taps.
        super(activity, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater) {
        View rootView = layoutInflater.inflate(R.layout.view_list_view, null);
        bgView = rootView.findViewById(R.id.bg_view);

        ListView listView = rootView.findViewById(R.id.listview);
        
        listView.setOnItemClickListener(this);
        // The background tap handler is onClick, which only dismisses.
        bgView.setOnClickListener(this);

        adapter = new DistrictListAdapter(getActivity());
        listView.setAdapter(adapter);
        return rootView;
    }


    public void setItemListener(ItemClickListener<District> districtCallback) {
        this.districtCallback = districtCallback;
    }

    public void setDistricts(List<District> districts) {
        // Hands the list to the adapter's addAll. clearItems is the way to empty it before loading
        // another city's districts.
        adapter.addAll(districts);
    }

    public void clearItems() {
        adapter.clear();
        // Moves the check back to row 0, so the first row of the next list appears selected.
        adapter.setSelected(0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Ignores taps while the list is empty.
        if (adapter.getCount() == 0) {
            return;
        }

        // Updates the check mark before calling back, so the adapter already reflects the choice
        // when the callback runs.
        adapter.setSelected(position);
        if (districtCallback != null) {
            districtCallback.onItemClick(position, adapter.getItem(position), adapterView);
        }
        dismiss();
    }

    private static class DistrictListAdapter extends BaseListAdapter<District> {
        /**
         * Reset by clearItems to row 0 ("全部"), as on the first load.
         */
        private int selectedIndex;

        public DistrictListAdapter(Context context) {
            super(context, R.layout.view_item_text);
        }

        @Override
        protected void bindView(int position, ViewHolder vh, District districtBean) {
            CheckBox cb = (CheckBox) vh.findView(R.id.textview);
            cb.setText(districtBean.getName());
            // Only the row at selectedIndex is checked. The index starts at 0, so the first row
            // shows checked until something else is picked.
            cb.setChecked(position == selectedIndex);
        }

        public void setSelected(int position) {
            this.selectedIndex = position;
            notifyDataSetChanged();
        }
    }
}
