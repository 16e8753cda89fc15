/*
 * Shows District entries as a checkable list in a full-width popup. A tap on a row checks that
 * row, passes the position and District to the listener, then closes the popup. A tap on the
 * background view only closes it. The adapter is created in onCreateView, so clear and setData
 * rely on the view having been built first.
 */
package com.torlera.android.common.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.JavaBeanBaseAdapter;
import com.torlera.android.common.interactor.SelectItemLestener;
import com.torlera.android.common.utils.CommonPopup;
import com.torlera.android.tourist.model.entity.District;

import java.util.List;

public class ListAreaPopwindow extends CommonPopup implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListSelectAdapter adapter;
	private View bgView;
	private SelectItemLestener<District> listener;
	
	public ListAreaPopwindow(Activity context) {
		super(context, LayoutParams.MATCH_PARENT);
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
	 * Empties the adapter that the list reads its rows from.
	 */
	public void clear() {adapter.clear();}

	public void setData(List<District> list) {adapter.addAll(list);}
	
	public void setFinishListener(SelectItemLestener<District> mDataCallbackListener) {this.listener = mDataCallbackListener;}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An empty adapter has no row to report, so the tap is ignored and the popup stays open.
		if (adapter.getCount() == 0) return;
		// Updates the checked row before the callback and dismiss, so the list already shows the
		// choice when the popup is next displayed.
		adapter.setSelect(position);
		if (listener != null) listener.onItemClick(position, adapter.getItem(position), parent);
		dismiss();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	private static class ListSelectAdapter extends JavaBeanBaseAdapter<District> {
		/**
		 * Starts at 0, so the first row shows checked before any tap.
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
		protected void bindView(int position, ViewHolder holder, District object) {
			CheckBox textview = (CheckBox) holder.getView(R.id.textview);
			textview.setText(object.getName());
			// Only the row whose position equals select is checked. For example, after a tap on
			// position 2, rows 0, 1 and 3 are unchecked.
			textview.setChecked(position == select);
		}

	}

	
}
