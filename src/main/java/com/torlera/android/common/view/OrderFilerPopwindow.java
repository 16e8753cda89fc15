/*
 * Lists order-filter strings in a popup that wraps its width and fills the height. A tap records
 * the row, reports it to the listener and closes the popup. A tap on the background view only
 * closes it. The recorded row is not drawn as checked. The only way to read it back is getItem().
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
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.JavaBeanBaseAdapter;
import com.torlera.android.common.interactor.SelectItemLestener;
import com.torlera.android.common.utils.CommonPopup;

import java.util.List;

/**订单列表筛选
 */
public class OrderFilerPopwindow extends CommonPopup implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListSelectAdapter adapter;
	private View bgView;
	private SelectItemLestener<String> listener;
	
	public OrderFilerPopwindow(Activity context) {
		// Passes WRAP_CONTENT and MATCH_PARENT as the two size arguments to CommonPopup.
		super(context, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.view_order_filer_view, null);
		bgView = view.findViewById(R.id.bg_view);
		ListView listview = (ListView) view.findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		bgView.setOnClickListener(this);
		adapter = new ListSelectAdapter(getContext());
		listview.setAdapter(adapter);
		return view;
	}

	public void setData(List<String> list) {adapter.addAll(list);}
	
	/**
	 * Returns the last tapped string, or the first row if nothing has been tapped yet, because
	 * select starts at 0.
	 */
	public String getItem(){
		return adapter.getItem();
	}
	
	public void setFinishListener(SelectItemLestener<String> mDataCallbackListener) {this.listener = mDataCallbackListener;}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no rows there is nothing to report, so the tap leaves the popup open.
		if (adapter.getCount() == 0) return;
		adapter.setSelect(position);
		if (listener != null) listener.onItemClick(position, adapter.getItem(position), parent);
		dismiss();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	private static class ListSelectAdapter extends JavaBeanBaseAdapter<String> {
		private int select;
		
		public ListSelectAdapter(Context context) {
			super(context, R.layout.view_item_collection);
		}
		public void setSelect(int select) {
			this.select = select;
			notifyDataSetChanged();
		}
		
		/**
		 * Reads the row at the stored select index instead of a passed position.
		 */
		public String getItem(){
			return getItem(select);
		}

		@Override
		protected void bindView(int position, ViewHolder holder, String object) {
			CheckBox textview = (CheckBox) holder.getView(R.id.textview);
			TextView text_content = (TextView) holder.getView(R.id.text_content);
			text_content.setText(object);
			// Every row is drawn unchecked. The selection lives only in select, for getItem().
			textview.setChecked(false);
		}

	}

	
}
