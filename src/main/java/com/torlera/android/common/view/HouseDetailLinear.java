/*
 * A compound LinearLayout that inflates its house-detail layout into itself when it is built. It
 * has only the Context constructor, so it can be created only from code.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torlera.android.R;

public class HouseDetailLinear extends LinearLayout {
	
	private View rootView;
	private LayoutInflater layoutInflater;
	private Context context;
	
	public HouseDetailLinear(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		rootView = layoutInflater.inflate(R.layout.activity_housedetaillinear, this);
	}

}
