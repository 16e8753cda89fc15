/*
 * Base for popups whose content a subclass supplies through createContentView. Every constructor
 * casts the context to Activity and calls initWindow, which sets the animation style, content,
 * size, focus and background. initWindow also registers this class as the window's dismiss
 * listener. Because setOnDismissListener is overridden to only store the caller's listener,
 * onDismiss here runs first and then forwards to it.
 */
package com.torlera.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimatedPopupWindow;

public abstract class PopupWindowBase extends AnimatedPopupWindow implements
		PopupWindow.OnDismissListener {
	private Activity activity;
	private OnDismissListener dismissListener;

	public PopupWindowBase(Context context) {
		super(context);
		// The context must be an Activity; any other context makes this cast throw
		// ClassCastException.
		this.activity = (Activity) context;
		initWindow(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public PopupWindowBase(Context context, int height) {
		super(context);
		this.activity = (Activity) context;
		initWindow(ViewGroup.LayoutParams.MATCH_PARENT, height);
	}

	public PopupWindowBase(Context context, int width, int height) {
		super(context);
		this.activity = (Activity) context;
		initWindow(width, height);
	}

	
	private void setWindowAlpha(float alpha) {
	}

	/**
	 * The width and height passed in set the size of the window.
	 */
	private void initWindow(int width, int height) {
		this.setAnimationStyle(R.style.pop_anim_clear);
		// createContentView is called from this constructor, before a subclass's own field
		// initialisers and constructor body run, so it must not rely on them.
		View view = createContentView(LayoutInflater.from(activity));
		this.setContentView(view);
		this.setWidth(width);
		this.setHeight(height);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable(null, ""));
		// super is needed here, because this class's own setOnDismissListener only saves a
		// listener and never registers one with the window.
		super.setOnDismissListener(this);
	}

	public abstract View createContentView(LayoutInflater inflater);

	public void showAt(View parent) {
		this.showAsDropDown(parent);
		setWindowAlpha(0.6f);
	}

	public Activity getActivity() {
		return activity;
	}

	@Override
	public void onDismiss() {
		setWindowAlpha(1);
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	@Override
	public void setOnDismissListener(OnDismissListener dismissLister) {
		this.dismissListener = dismissLister;
	}
}
