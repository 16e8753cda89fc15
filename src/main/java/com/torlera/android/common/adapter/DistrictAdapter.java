/*
 * Lists districts as checkbox rows whose checked state is each District's select flag.
 * toggleSelect flips that flag and redraws, and getSelectedIds reads the flags back as one
 * comma-separated id string.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.torlera.android.R;
import com.torlera.android.tourist.model.entity.District;

import java.util.List;

public class DistrictAdapter extends BaseListAdapter<District> {

	public DistrictAdapter(Context context) {
		super(context, R.layout.view_item_area);
	}

	/**
	 * Joins the ids of selected items with commas and puts no leading comma. For example, selected
	 * ids 3 and 7 give "3,7", and no selection gives an empty string.
	 */
	public String getSelectedIds() {
		StringBuilder builder = new StringBuilder();
		List<District> list = getItems();
		for (int n = 0; n < list.size(); n++) {
			if (list.get(n).getSelect()) {
				if (!builder.toString().equals("")) {
					builder.append(",");
				}
				builder.append(list.get(n).getId());
			}
		}
		return builder.toString();
	}

	@Override
	protected void bindView(int position, ViewHolder viewHolder, District item) {
		CheckBox cb = (CheckBox) viewHolder.findView(R.id.id_area);
		cb.setChecked(item.getSelect());
		if (item != null) {
			cb.setText(item.getName());
		}
	}

	/**
	 * Changes the model item itself, so getSelectedIds sees the new state at once.
	 */
	public void toggleSelect(int position) {
		getItem(position).setSelect(!getItem(position).getSelect());
		notifyDataSetChanged();
	}
}
