/*
 * A compound view that inflates the unsent-house layout and fills its ListView with an
 * UnSendAdapter built on a fixed two-entry string array. bindView writes each entry into the row's
 * addresstext view.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;

public class HouseUnSendLinear extends LinearLayout {
	
	
	private View rootView;
	private LayoutInflater layoutInflater;
	private Context context;
	private ListView listView;
	
	private UnSendAdapter adapter = null;

	
	public HouseUnSendLinear(Context context) {
		super(context);	
		initView(context);
	}
	
	@SuppressWarnings("unchecked")
	private void initView(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		rootView = layoutInflater.inflate(R.layout.fragment_unsendhouselinear, this);
		listView = (ListView) rootView.findViewById(R.id.unsenditemlist);
		
		String[] result = new String[]{"小红门", "大红门"};
		// The array goes to BaseListAdapter's array constructor, which supplies the items that
		// bindView receives.
		adapter = new UnSendAdapter(this.context, R.layout.fragment_unsenditem, result);
		listView.setAdapter(adapter);
		
	}
	
	class UnSendAdapter extends BaseListAdapter<String> {

		public UnSendAdapter(Context context, int contentId, String[] array) {
			super(context, contentId, array);
		}

		@Override
		protected void bindView(int position, ViewHolder holder, String item) {
			TextView textView = (TextView) holder.findView(R.id.addresstext);
			textView.setText(item);
		}
	}

}
