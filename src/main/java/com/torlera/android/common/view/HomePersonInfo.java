/*
 * A compound view that inflates the home personal-info layout into itself and adds no behaviour.
 * All three constructors go through initView.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torlera.android.R;

/**
 * 主页个人信息View
 * 
 */
public class HomePersonInfo extends LinearLayout {
	
	
	private View rootView;
	private LayoutInflater layoutInflater;
	private Context context;
	
	public HomePersonInfo(Context context) {
		super(context);
		initView(context);
	}
	
	public HomePersonInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public HomePersonInfo(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initView(context);
		
	}
	
	private void initView(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		// Because this view is passed as the root, inflate attaches the layout and returns this
		// view itself, so rootView refers to this view and not to the inflated child.
		rootView = layoutInflater.inflate(R.layout.layout_order_homepersoninfo, this);
		
	}

}
