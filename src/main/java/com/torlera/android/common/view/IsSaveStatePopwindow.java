/*
 * Shows a full-screen popup with two buttons, canclesave and save, set up like the notice popup:
 * matching width and height, focusable, popupAnimation and a ColorDrawable background. Both
 * buttons only dismiss the window, and the class records nothing and reports the choice to no
 * caller.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlera.android.R;

public class IsSaveStatePopwindow extends PopupWindow implements View.OnClickListener {

	private View mview;
	private Context mcontext;
	private TextView  canclesave,save;

	public IsSaveStatePopwindow(Context mContext) {
		super(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mview = inflater.inflate(R.layout.issavestatepopwindow, null);
        
		canclesave = (TextView) mview.findViewById(R.id.canclesave);
		save = (TextView) mview.findViewById(R.id.save);
		
		setContentView(mview);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		this.setFocusable(true);
		this.setAnimationStyle(R.style.popupAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0d1d1d1);
		this.setBackgroundDrawable(dw);
		
		canclesave.setOnClickListener(this);
		save.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Both cases call dismiss and nothing else, so which button was tapped is not kept.
		switch (v.getId()) {
		case R.id.canclesave:
			dismiss();
			break;
		case R.id.save:
			dismiss();
			break;
		default:
			break;
		}
	}
}
