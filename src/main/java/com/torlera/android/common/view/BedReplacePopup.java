/*
 * Shows a three-button popup for picking how bed linen is changed, and writes the choice into the
 * shared house bundle. The constructor inflates the layout, wires the three buttons to onClick,
 * then calls initPopup and setupAnimations with the background and content views. Either choice
 * stores a label and a paired ID on the bundle from HouseBundleHolder, reports the same label to
 * the optional callback, and dismisses. Cancel only dismisses.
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

public class BedReplacePopup extends AnimatedPopupWindow implements View.OnClickListener{
				
	private String             unusedText = null;
	private String             unusedTextTwo = null;
	private String             unusedTextThree = null;
	private HouseBundle        houseBundle = null;
	private TextView           yesView, noView, cancelView;
	private BedReplaceCallback callback = null;
	
	public BedReplacePopup(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.activity_replacebed, null); 
		yesView=(TextView)view.findViewById(R.id.yes);
		noView=(TextView)view.findViewById(R.id.no);
		cancelView=(TextView)view.findViewById(R.id.cancle); 		
		setContentView(view);
		yesView.setOnClickListener(this);
		noView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		initPopup();
		setupAnimations(view.findViewById(R.id.bg_view), view.findViewById(R.id.content_view));		
	}	
	
	public void setCallback(BedReplaceCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes:
			// The bundle is fetched at click time, so the write goes to whatever bundle the holder
			// has at that moment. The label and ID are set as a pair, and the callback receives
			// the same label.
			houseBundle = HouseBundleHolder.getHouseBundle();
			houseBundle.setBedReplace("每客一换");
			houseBundle.setHouseBedsheetChangingId("153");
			if (callback != null) {
				callback.onBedReplaceSelected("每客一换");
			}
			dismiss();
			break;
		case R.id.no:
			houseBundle = HouseBundleHolder.getHouseBundle();
			houseBundle.setBedReplace("每日一换");
			houseBundle.setHouseBedsheetChangingId("154");
			if (callback != null) {
				callback.onBedReplaceSelected("每日一换");
			}
			dismiss();
			break;
		case R.id.cancle:
			dismiss();
			break;
		}
		
	}
	
	public interface BedReplaceCallback {
		void onBedReplaceSelected(String text);
	}

}
