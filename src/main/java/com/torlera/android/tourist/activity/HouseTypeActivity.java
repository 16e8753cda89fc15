/*
 * Starts the house publishing flow by clearing the held HouseBundle and then letting the user
 * choose one of three room types. A click writes that choice's fixed room type id into the held
 * bundle and opens HouseSourceType for request code 0. When that screen returns RESULT_OK, this
 * screen passes RESULT_OK on to its own caller and finishes.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.tourist.model.entity.HouseBundle;

import org.xutils.view.annotation.ContentView;

/**
 * @Title: HouseTypeActivity
 * @Package com.torlera.android.tourist.activity
 * @Description:选择房间类型
 */
@ContentView(R.layout.housetype)
public class HouseTypeActivity extends BaseActivity implements View.OnClickListener {//发布_房源发布

	private LinearLayout allRoomLayout, singleRoomLayout, lostRoomLayout;

	private void initViews() {
		allRoomLayout = (LinearLayout) findViewById(R.id.allhouseroomlinear);
		singleRoomLayout = (LinearLayout) findViewById(R.id.singlehouseroomlinear);
		lostRoomLayout = (LinearLayout) findViewById(R.id.losthouseroomlinear);
		allRoomLayout.setOnClickListener(this);
		singleRoomLayout.setOnClickListener(this);
		lostRoomLayout.setOnClickListener(this);
	}

	/**
	 * Any RESULT_OK closes this screen too, so the publish flow moves on without returning here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		HouseBundle house;
		// Read after the clear done in onCreate, so the id is stored on the bundle the holder
		// gives back from then on.
		house = HouseBundleHolder.getHouseBundle();
		switch (v.getId()) {
			case R.id.allhouseroomlinear:
				// The three rows store "157", "158" and "159"; a click on any other view leaves
				// the id unchanged.
				house.setHouseRoomTypeId("157");
				break;
			case R.id.singlehouseroomlinear:
				house.setHouseRoomTypeId("158");
				break;
			case R.id.losthouseroomlinear:
				house.setHouseRoomTypeId("159");
				break;
		}
		// Reset before the child starts so the caller sees RESULT_OK only once this screen
		// finishes through onActivityResult.
		setResult(RESULT_CANCELED);
		startActivityForResult(new Intent(this, HouseSourceType.class), 0);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every entry to this screen drops the previously held bundle before any choice is
		// written.
		HouseBundleHolder.clearHouseBundle();
		setTitle("房间类型");
		initViews();
	}
}
