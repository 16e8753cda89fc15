/*
 * Shows a popup asking whether the owner lives in the house, with yes, no and cancel choices. Yes
 * stores "1" in the shared HouseBundle and reports "是". No stores "0" and reports "否". Both then
 * dismiss; cancel dismisses without writing anything.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimatedPopupWindow;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.tourist.model.entity.HouseBundle;

public class HouseOwnerDialog extends AnimatedPopupWindow implements OnClickListener {

	private View contentView;
	private TextView yesView;
	private TextView noView;
	private TextView cancleView;

	/**
	 * Reassigned from HouseBundleHolder on each yes or no tap, so writes go to whichever bundle
	 * the holder returns then.
	 */
	private HouseBundle houseBundle = null;
	
	private HouseOwnerListener listener = null;
	
	public HouseOwnerDialog(Context context) {
		super(context);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = layoutInflater.inflate(R.layout.activity_islive, null);

		yesView = (TextView) contentView.findViewById(R.id.yes);
		noView = (TextView) contentView.findViewById(R.id.no);
		cancleView = (TextView) contentView.findViewById(R.id.cancle);

		setContentView(contentView);

		yesView.setOnClickListener(this);
		noView.setOnClickListener(this);
		cancleView.setOnClickListener(this);

		initPopup();
		// Passes the background and content views to the base class for its show and hide
		// animations.
		setupAnimations(contentView.findViewById(R.id.bg_view), contentView.findViewById(R.id.content_view));
	}

	public void setListener(HouseOwnerListener listener){
		this.listener = listener;
	}

	public void onClick(View v) {
		switch (v.getId()){
			case R.id.yes:
				houseBundle = HouseBundleHolder.getHouseBundle();
				// The bundle gets a code, while the listener gets a display label.
				houseBundle.setHouseWithOwner("1");
				if(listener!=null){
					listener.onOwnerSelected("是");
				}
				dismiss();
				break;
			case R.id.no:
				houseBundle = HouseBundleHolder.getHouseBundle();
				houseBundle.setHouseWithOwner("0");
				if(listener!=null){
					listener.onOwnerSelected("否");
				}
				dismiss();
				break;
			case R.id.cancle:
		    	dismiss();
				break;
			default :
				break;
		}
	}

	public interface HouseOwnerListener{
		void onOwnerSelected(String text);
	}
}
