/*
 * Shows a full-screen notice popup whose single knowed button dismisses it. The constructor
 * inflates the layout and makes the window fill its parent in both directions. It also makes the
 * window focusable, animates it with popupAnimation and backs it with a ColorDrawable.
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

public class I_KnowPopwindow extends PopupWindow implements View.OnClickListener {

	private View mview;
	private TextView knowed;
	private Context mcontext;

	public I_KnowPopwindow(Context mContext) {
		super(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mview = inflater.inflate(R.layout.alert_iknow, null);
		knowed = (TextView) mview.findViewById(R.id.knowed);
		setContentView(mview);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// Being focusable lets the window take key input such as back. A background drawable is
		// set because older platform levels need one to handle back and outside touches for
		// dismissal.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popupAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0d1d1d1);
		this.setBackgroundDrawable(dw);
		
		knowed.setOnClickListener(this);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.knowed:
			dismiss();
			break;

		default:
			break;
		}
	}
}
