/*
 * A full-screen popup window that shows an income tip with one confirm button, whose click handler
 * comes from the caller. It sets a translucent tinted background, makes the window focusable and
 * applies an animation style. Lifting a finger above the poplinear panel closes it.
 */
package com.torlera.android.tourist.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.torlera.android.R;

/**
 * 收入提示弹出框
 */
public class IncomeTipPop extends PopupWindow {
	private Button btn_true;//确认按钮
	private View mMenuView;
	
	private Context context;
	
	
	public IncomeTipPop(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		this.context=context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_incometips, null);
		
		btn_true = (Button) mMenuView.findViewById(R.id.btn_true);
		btn_true.setOnClickListener(itemsOnClick);


		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0d1d1d1);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top offset inside mMenuView is the threshold. For example, with a
				// top of 400, a release at y 250 dismisses the popup, while a release at y 500
				// does not.
				int height = mMenuView.findViewById(R.id.poplinear).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Events that reach mMenuView are consumed here, including touch-downs and
				// releases below the panel.
				return true;
			}
		});

	}

}
