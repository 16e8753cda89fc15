/*
 * Shows a popup with a text field for the house area. Commit accepts only a whole number from 1 to
 * 99999. A valid value is written into the shared HouseBundle from HouseBundleHolder, passed to
 * the listener and the popup dismisses. Invalid input shows a toast and leaves the popup open;
 * cancel just dismisses.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimatedPopupWindow;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.model.entity.HouseBundle;

public class HouseAreaDialog extends AnimatedPopupWindow implements OnClickListener {

	private HouseAreaListener listener;

	private TextView cancleTV;
	private TextView commitTV;
	private EditText squareNumET;

	private HouseBundle houseBundle = null;

	public HouseAreaDialog(Context context) {
		super(context);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.activity_housesquare, null);

		cancleTV = (TextView) view.findViewById(R.id.canclepop);
		commitTV = (TextView) view.findViewById(R.id.commitpop);
		squareNumET = (EditText) view.findViewById(R.id.squarenumedittext);

		setContentView(view);

		cancleTV.setOnClickListener(this);
		commitTV.setOnClickListener(this);

		initPopup();
	}

	public void setListener(HouseAreaListener listener) {
		this.listener = listener;
	}

	public void show() {
		// Uses the popup's own edit text as the anchor view for showAtLocation, with no gravity
		// and zero offsets.
		showAtLocation(squareNumET, Gravity.NO_GRAVITY, 0,
				0);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.canclepop:
			dismiss();
			break;
		case R.id.commitpop:
			// The shared bundle is fetched again on every commit, so writes go to whatever bundle
			// the holder returns at that moment.
			houseBundle = HouseBundleHolder.getHouseBundle();
			// Trimming means " 120 " is checked and stored as "120".
			String area = squareNumET.getText().toString().trim();
			// Only an integer from 1 to 99999 is accepted.
			if (!area.matches("\\d{1,5}") || Integer.parseInt(area) < 1) {
				// Example: "0" matches the pattern but parses to 0 and lands here. "100000" has
				// six digits and "12.5" fails the pattern. "00012" passes and is kept as typed.
				ToastUtil.show("请您输入1至99999以内的整数");
				break;
			}

			// Stores the trimmed text as typed, not the parsed number.
			houseBundle.setHouseArea(area);

			if (listener != null) {
				listener.onAreaInput(area);
			}
			dismiss();
			break;

		default:
			break;
		}
	}

	public interface HouseAreaListener {
		void onAreaInput(String text);
	}
}
