/*
 * A compound view that inflates the house-order layout and sets an OrderAdapter on its ListView.
 * Each row comes from the backorder layout, and bindView writes the row's string item into its
 * content text.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HouseOrderLinear extends LinearLayout {
	
	
	private View rootView;
	private LayoutInflater layoutInflater;
	private Context context;
	// ListView
	private ListView listView;
	private List<String> dataList = null;
	
	public HouseOrderLinear(Context context) {
		super(context);
		initView(context);
	}
	
	private void fillData() {
		dataList = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			dataList.add("ajdslkfjlkasdj" + i);
		}
	}
	
	private void initView(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		rootView = layoutInflater.inflate(R.layout.activity_houseorder, this);
		// rootView is this view itself, because inflate was given this view as the root, so this
		// lookup searches the inflated children.
		listView = (ListView) rootView.findViewById(R.id.houseorderlistview);
		
		fillData();
		
		// The adapter gets only the context and the row layout id; rows are built by
		// BaseListAdapter, which then calls bindView.
		OrderAdapter adapter = new OrderAdapter(this.context, R.layout.activity_backorder);
		listView.setAdapter(adapter);	
	}
	
	class OrderAdapter extends BaseListAdapter<String> {

		public OrderAdapter(Context context, int contentId) {
			super(context, contentId);
		}

		@Override
		protected void bindView(int position, ViewHolder holder, String item) {
			ImageView imageView = (ImageView) holder.findView(R.id.orderlinearImage);
			TextView textView = (TextView) holder.findView(R.id.listviewcontent);
			textView.setText(item);
		}
	}

}
