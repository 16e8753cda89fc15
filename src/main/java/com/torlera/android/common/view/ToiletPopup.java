/*
 * Three-button popup asking whether the bathroom is for guests only or shared with others. Yes and
 * no each write a fixed id and label onto the HouseBundle from HouseBundleHolder. Each then passes
 * the same label to the optional listener and closes. Cancel closes without changing anything.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimatedPopupWindow;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.tourist.model.entity.HouseBundle;

/**
 * 卫生间
 */
public class ToiletPopup extends AnimatedPopupWindow implements View.OnClickListener {

	private View contentView;
	private TextView yesButton, noButton, cancelButton;
	private HouseBundle houseBundle = null;

	public interface ToiletListener {
		void onSelected(String value);
	}

	private ToiletListener listener = null;

	public void setListener(ToiletListener listener) {
		this.listener = listener;
	}

	public ToiletPopup(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.activity_toilet, null);
		yesButton = (TextView) contentView.findViewById(R.id.yes);
		noButton = (TextView) contentView.findViewById(R.id.no);
		cancelButton = (TextView) contentView.findViewById(R.id.cancle);
		setContentView(contentView);
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		initPopup();
		setupAnimations(contentView.findViewById(R.id.bg_view), contentView.findViewById(R.id.content_view));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes:
			// The bundle is fetched on each tap, so the change lands on the bundle the holder has
			// at that moment. The id and label are set together so they stay matched.
			houseBundle = HouseBundleHolder.getHouseBundle();
			houseBundle.setHouseToiletUsingId("155");
			houseBundle.setToilet("房客专用");
			// The listener gets the same label just stored, so the shown text and the bundle
			// agree.
			if (listener != null)
				listener.onSelected("房客专用");
			dismiss();
			break;
		case R.id.no:
			houseBundle = HouseBundleHolder.getHouseBundle();
			// The same steps as the yes branch, with the other fixed id and label.
			houseBundle.setHouseToiletUsingId("156");
			houseBundle.setToilet("和他人公用");
			if (listener != null)
				listener.onSelected("和他人公用");
			dismiss();
			break;
		case R.id.cancle:
			dismiss();
			break;
		}
	}

}
