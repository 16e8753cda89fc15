/*
 * Shows plain strings as a checkable list in a full-width popup. A tap on a row checks it, reports
 * its position and text to the listener, and closes the popup. A tap on the background view only
 * closes it. getItem and setSelect let the caller read a row and preselect one without firing the
 * listener. The adapter only exists after onCreateView, so setData and these helpers need the view
 * built first.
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

import java.util.List;

public class ListSortPopwindow extends CommonPopup implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListSelectAdapter adapter;
	private View bgView;
	private SelectItemLestener<String> listener;
	
	public ListSortPopwindow(Activity context) {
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

	public void setData(List<String> list) {adapter.addAll(list);}
	
	public void setFinishListener(SelectItemLestener<String> mDataCallbackListener) {this.listener = mDataCallbackListener;}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps while the list is empty, so the listener never receives an item that does
		// not exist.
		if (adapter.getCount() == 0) return;
		// The checkmark moves before the listener runs and the popup closes, so reopening shows
		// the latest choice.
		adapter.setSelect(position);
		if (listener != null) listener.onItemClick(position, adapter.getItem(position), parent);
		dismiss();
	}
	/**
	 * Returns the string at a list position, read straight from the adapter.
	 */
	public String getItem(int position){
		return adapter.getItem(position);
	}
	
	/**
	 * Marks a row as checked without calling the listener or dismissing. Use it to preselect the
	 * current sort when the popup opens.
	 */
	public void setSelect(int select){
		adapter.setSelect(select);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	private static class ListSelectAdapter extends JavaBeanBaseAdapter<String> {
		/**
		 * Defaults to 0, so the first row appears checked until setSelect is called.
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
		protected void bindView(int position, ViewHolder holder, String object) {
			CheckBox textview = (CheckBox) holder.getView(R.id.textview);
			textview.setText(object);
			// Checks exactly the row at the selected position. With select 1, only the second row
			// is checked.
			textview.setChecked(position == select);
		}

	}

	
}
