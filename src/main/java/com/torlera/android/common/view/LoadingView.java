/*
 * Switches one overlay between a loading state and an error state. It looks up a container, a
 * loading label, a progress indicator and a failure text by id, either from an Activity or from a
 * parent View. showLoad and loadError each set all four visibilities, so the next state does not
 * depend on the previous one. closeLoad hides only the container.
 */
package com.torlera.android.common.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.ViewUtils;

public class LoadingView {

	private View load_view;

	private TextView loadText;

	private View progressBar;

	private TextView requstFail;

	/**
	 * Finds the four views in the Activity's content. Any id that is missing leaves its field
	 * null.
	 */
	public LoadingView(Activity context) {
		load_view = context.findViewById(R.id.id_load_view);
		loadText = (TextView) context.findViewById(R.id.load_text);
		progressBar = context.findViewById(R.id.progress_bar);
		requstFail = (TextView) context.findViewById(R.id.requst_fail);
	}

	/**
	 * Does the same lookup under a given View, for screens that are not a whole Activity.
	 */
	public LoadingView(View context) {
		load_view = context.findViewById(R.id.id_load_view);
		loadText = (TextView) context.findViewById(R.id.load_text);
		progressBar = context.findViewById(R.id.progress_bar);
		requstFail = (TextView) context.findViewById(R.id.requst_fail);
	}

	public void interceptTouch() {
		// An empty click listener makes the overlay clickable, so it consumes taps and they do not
		// reach views behind it.
		load_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	public void showLoad() {
		ViewUtils.visibility(load_view, View.VISIBLE);
		ViewUtils.visibility(loadText, View.VISIBLE);
		ViewUtils.visibility(progressBar, View.VISIBLE);
		ViewUtils.visibility(requstFail, View.GONE);
	}

	/**
	 * Returns true while the container is visible, which includes the error state as well as
	 * loading.
	 */
	public boolean isShow() {
		return load_view.getVisibility() == View.VISIBLE;
	}

	public void closeLoad() {
		// Only the container is hidden. The children keep their last visibility until showLoad or
		// loadError resets them.
		ViewUtils.visibility(load_view, View.GONE);
	}

	/**
	 * Hides the progress parts and shows the failure text with the given message.
	 */
	public void loadError(String msg) {
		ViewUtils.visibility(load_view, View.VISIBLE);
		ViewUtils.visibility(loadText, View.GONE);
		ViewUtils.visibility(progressBar, View.GONE);
		ViewUtils.visibility(requstFail, View.VISIBLE);
		requstFail.setText(msg);
	}

	/**
	 * Same as the String overload, but the message comes from a string resource id.
	 */
	public void loadError(int msgRes) {
		ViewUtils.visibility(load_view, View.VISIBLE);
		ViewUtils.visibility(loadText, View.GONE);
		ViewUtils.visibility(progressBar, View.GONE);
		ViewUtils.visibility(requstFail, View.VISIBLE);
		requstFail.setText(msgRes);
	}
}
