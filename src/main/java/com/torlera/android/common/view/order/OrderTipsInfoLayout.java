/*
 * Finds a tips panel by id in the activity and either fills its text with a tip or hides it.
 */
package com.torlera.android.common.view.order;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.ViewUtils;

public class OrderTipsInfoLayout {

	private TextView text_tips;
	private LinearLayout layout;

	public OrderTipsInfoLayout(Activity context, int layoutId) {
		layout = (LinearLayout) context.findViewById(layoutId);
		text_tips = (TextView) layout.findViewById(R.id.text_tips);
	}

	public void setValues(String tip) {
		// A null tip hides the panel, but a later non-null tip only sets the text and does not
		// make it visible again; setVisibility must do that.
		if (tip == null) {
			setVisibility(View.GONE);
		} else {
			text_tips.setText(tip);
		}

	}

	public void setVisibility(int visible) {
		ViewUtils.visibility(layout, visible);
	}

}
