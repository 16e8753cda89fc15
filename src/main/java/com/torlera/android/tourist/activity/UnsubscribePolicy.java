/*
 * Shows the refund policy for one kind of booked item. The "type" extra chooses house, food or
 * vehicle wording, and the "refund_day" string is passed to DetailPolicyLayout.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.view.DetailPolicyLayout;

public class UnsubscribePolicy extends BaseActivity {

	private void setupViews() {
		setTitle("退订政策");
		setTitleLeftText("");

		DetailPolicyLayout policy = (DetailPolicyLayout) findViewById(R.id.policy);

		// A missing type defaults to 0. Values 0, 3 and any other unlisted value set nothing, so
		// the layout stays as it was inflated.
		switch (getIntent().getIntExtra("type", 0)) {
			case 1://房间
				policy.setValuesHouse(getIntent().getStringExtra("refund_day"));
				break;
			case 2://餐品
				policy.setValuesFood(getIntent().getStringExtra("refund_day"));
				break;
			case 4://车型
				policy.setValuesVehicle(getIntent().getStringExtra("refund_day"));
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unsubscribe_policy);
		setupViews();
	}
}
