/*
 * Asks a yes-or-no question in a bottom-animated popup and stores the answer in the shared
 * HouseBundle. Yes writes "1" and no writes "0" through setHouseWithOwner, and then the optional
 * HouseWithOwner callback gets a display label rather than the code. Cancel only dismisses. The
 * constructor wires all three buttons, then calls configInit and initBottomAnima with the
 * background and content views.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimaPopupWindow;
import com.torlera.android.common.utils.SingleTaskHouseBundleClass;
import com.torlera.android.tourist.model.entity.HouseBundle;

public class Is_LivePopwindow extends AnimaPopupWindow implements View.OnClickListener{

	private Context mcontext ;
	private View mview;
	private TextView yes,no,cancle;
	private HouseBundle houseBundle = null;

	private HouseWithOwner houseWithOwner = null;

	public interface HouseWithOwner{
		void IsWithOwner(String string);
	}

	public void setHouseWithOwner(HouseWithOwner houseWithOwner) {
		this.houseWithOwner = houseWithOwner;
	}
	public Is_LivePopwindow(Context mContext) {
		super(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mview = inflater.inflate(R.layout.activity_islive, null);

		yes = (TextView) mview.findViewById(R.id.yes);
		no = (TextView) mview.findViewById(R.id.no);
		cancle = (TextView) mview.findViewById(R.id.cancle);

		setContentView(mview);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		cancle.setOnClickListener(this);
		configInit();
		initBottomAnima(mview.findViewById(R.id.bg_view),
				mview.findViewById(R.id.content_view));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes:
			houseBundle = SingleTaskHouseBundleClass.getInstance();
			// The bundle gets the code "1" while the callback gets the label "是", so code reading
			// the bundle and a caller showing the text see different values.
			houseBundle.setHouseWithOwner("1");
			if (houseWithOwner != null){
				houseWithOwner.IsWithOwner("是");
			}
			dismiss();
			break;
		case R.id.no:
			houseBundle = SingleTaskHouseBundleClass.getInstance();
			houseBundle.setHouseWithOwner("0");
			if (houseWithOwner != null){
				houseWithOwner.IsWithOwner("否");
			}
			dismiss();
			break;
		case R.id.cancle:
			// Cancel leaves whatever answer the bundle already holds.
			dismiss();
			break;

		default:
			break;
		}

	}
}
