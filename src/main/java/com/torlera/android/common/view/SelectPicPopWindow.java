/*
 * Full-screen popup with three text choices over a light translucent backdrop. In the code as it
 * stands, every choice simply closes the popup, and no selection is reported to the caller.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.presenter.PicturePresenter;

public class SelectPicPopWindow extends PopupWindow implements View.OnClickListener {

	private View mview;
	private TextView yes,no,cancle;
	private Context mcontext;
	private PicturePresenter mPicturePresenter;

	@SuppressWarnings("deprecation")
	public SelectPicPopWindow(Context context) {
		super(context);
		mcontext =context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mview = inflater.inflate(R.layout.activity_ispic, null);

		yes = (TextView) mview.findViewById(R.id.yes);
		no = (TextView) mview.findViewById(R.id.no);
		cancle = (TextView) mview.findViewById(R.id.cancle);

		setContentView(mview);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.popupAnimation);
		// The value is ARGB: alpha 0xb0 over a light grey, so the content behind stays partly
		// visible.
		ColorDrawable dw = new ColorDrawable(0xb0d1d1d1);
		setBackgroundDrawable(dw);

		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch only dismisses. The default branch ignores clicks from any other view.
		switch (v.getId()) {
			case R.id.yes:
				dismiss();
				break;

			case R.id.no:
				dismiss();
				break;
			case R.id.cancle:
				dismiss();
				break;
			default:
				break;
		}

	}
}
