/*
 * A compound view that inflates the sent-house layout and fills its ListView with a SendAdapter
 * built on a fixed two-entry string array. bindView writes each entry into the row's statetext
 * view.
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

public class HouseSendLinear extends LinearLayout {
	
	
	private View rootView;
	private LayoutInflater layoutInflater;
	private Context context;
	private ListView listView;
	
	private SendAdapter adapter = null;
	
	
	public HouseSendLinear(Context context) {
		super(context);
		initView(context);	
	}
	
	@SuppressWarnings("unchecked")
	private void initView(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		rootView = layoutInflater.inflate(R.layout.fragment_sendhouselinear, this);
		listView = (ListView) rootView.findViewById(R.id.sendlinearlistview);
		
		String[] result = new String[]{"啊手机打开", "去问人家额"};
		
		// The array goes to BaseListAdapter's array constructor, which supplies the items that
		// bindView receives.
		adapter = new SendAdapter(this.context, R.layout.fragment_sendlinear, result);
		listView.setAdapter(adapter);
		
	}
	
	class SendAdapter extends BaseListAdapter<String> {

		public SendAdapter(Context context, int contentId, String[] array) {
			super(context, contentId, array);
		}

		@Override
		protected void bindView(int position, ViewHolder holder, String item) {
			TextView textView = (TextView) holder.findView(R.id.statetext);
			textView.setText(item);
		}
	}
}
