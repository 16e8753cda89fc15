/*
 * Shows a full-height popup listing strings, with a check mark on the selected row. Tapping a row
 * marks it, reports position and text to the listener and dismisses. Tapping the background
 * dismisses without reporting. The adapter is created in createContentView, so setItems needs that
 * to have run first.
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

public class StringListDialog extends PopupWindowBase implements View.OnClickListener,AdapterView.OnItemClickListener
{
	private ItemClickListener<String> stringListener;
	private View bgView;
	private StringListAdapter adapter;
	public StringListDialog(Activity activity)
	{
		// MATCH_PARENT lets the popup cover the screen, so the background view can catch outside
		// taps.
		super(activity, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public View createContentView(LayoutInflater layoutInflater)
	{
		View view = layoutInflater.inflate(R.layout.view_list_view,null);
		bgView = view.findViewById(R.id.bg_view);
		ListView lv = (ListView) view.findViewById(R.id.listview);
		lv.setOnItemClickListener(this);
		bgView.setOnClickListener(this);
		adapter = new StringListAdapter(getActivity());
		lv.setAdapter(adapter);
		return view;
	}

	public void show(View anchor)
	{
		// Delegates to the base class's showAt with the given anchor.
		showAt(anchor);
	}

	public void setListener(ItemClickListener<String> stringListener)
	{
		this.stringListener = stringListener;
	}

	public void setItems(List<String> items) {
		// Hands the items to the adapter's addAll. No method here clears the list or the
		// selection.
		adapter.addAll(items);
	}

	@Override
	public void onClick(View v)
	{
		dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
	{
		// Ignores taps while the list is empty.
		if (adapter.getCount() == 0) {
			return;
		}
		// Marks the tapped row before calling back and dismissing, so the check is already on that
		// row if the popup is shown again.
		adapter.setSelected(position);
		if (stringListener !=null) {
			stringListener.onItemClick(position, adapter.getItem(position), adapterView);
		}
		dismiss();
	}

	private static class StringListAdapter extends BaseListAdapter<String>
	{
		private int selectedIndex;

		public StringListAdapter(Context context)
		{
			// Uses the collection row layout, which has a checkbox and a second text view.
			super(context, R.layout.view_item_collection);
		}

		@Override
		protected void bindView(int position, ViewHolder vh, String s)
		{
			CheckBox cb = (CheckBox) vh.findView(R.id.textview);
			TextView tv = (TextView) vh.findView(R.id.text_content);
			// Blanks the second text view on every bind, so only the checkbox label shows in each
			// row.
			tv.setText("");
			cb.setText(s);
			// selectedIndex starts at 0, so the first row shows checked until another is tapped,
			// and it stays set across later setItems calls.
			cb.setChecked(position == selectedIndex);
		}

		public void setSelected(int position)
		{
			this.selectedIndex = position;
			notifyDataSetChanged();
		}
	}
}
