/*
 * Binds each IndentBean row of the recept_indent_list_item layout, fetching its accept and cancel
 * buttons and giving each one a click listener with an empty body.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.torlera.android.R;
import com.torlera.android.bean.IndentBean;

public class ReceptionIndentAdapter extends JavaBeanBaseAdapter<IndentBean> {
	
	public ReceptionIndentAdapter(Context context) {
		super(context, R.layout.recept_indent_list_item);
	}

	@Override
	protected void bindView(int position, ViewHolder holder,
			IndentBean item) {
		
         holder.getView(R.id.id_indent_operate);
         Button bt_accept_indent = (Button) holder.getView(R.id.bt_accept_indent);
         Button bt_cancel_indent = (Button) holder.getView(R.id.bt_cancel_indent);
         // A new listener is set on every bind, replacing the one left from the row's previous
         // item.
         bt_accept_indent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
         
         bt_cancel_indent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

	}

}
