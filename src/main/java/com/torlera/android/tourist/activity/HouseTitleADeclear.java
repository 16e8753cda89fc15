/*
 * Shows the title and four description sections of the house being published as arrow rows, each
 * with a short preview. A click opens the matching editor with plain startActivity: the title row
 * opens HouseTitleActivity and the four description rows open HouseDeclear. No result comes back.
 * Instead onResume reads the HouseBundle from HouseBundleHolder each time the screen returns and
 * rewrites every preview, so text saved into the bundle by an editor appears after going back.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.common.widget.TextArrowLayout;
import com.torlera.android.tourist.model.entity.HouseBundle;

import org.xutils.view.annotation.ContentView;

/**
 * @Title: HouseTitleADeclear
 * @Package com.torlera.android.tourist.activity
 * @Description: 房源标题与描述
 */
@ContentView(R.layout.activity_housetitledeclear)
public class HouseTitleADeclear extends BaseActivity implements View.OnClickListener {
	/**
	 * Bound in bindViews during onCreate; onResume sets their bottom text and so needs them set
	 * first.
	 */
	private TextArrowLayout houseTitleLayout, overviewLayout, insideConditionLayout, rimTrafficLayout, rimConditionLayout;
	/* 房源*/
	private HouseBundle houseBundle = null;

	private void setupTitle() {
		setTitle("房源标题与描述");
	}

	private void bindViews() {
		houseTitleLayout = (TextArrowLayout) findViewById(R.id.housetitle);
		overviewLayout = (TextArrowLayout) findViewById(R.id.overview);
		insideConditionLayout = (TextArrowLayout) findViewById(R.id.insidecondition);
		rimTrafficLayout = (TextArrowLayout) findViewById(R.id.rimtraffic);
		rimConditionLayout = (TextArrowLayout) findViewById(R.id.rimcondition);
		// Each row forwards to onClick, which tells them apart by view id.
		houseTitleLayout.setOnClickListener(this);
		overviewLayout.setOnClickListener(this);
		insideConditionLayout.setOnClickListener(this);
		rimTrafficLayout.setOnClickListener(this);
		rimConditionLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.housetitle:
				// No amendExtraFoodTitle extra is sent, so HouseTitleActivity gets a null
				// inputType and edits the house title rather than a food name.
				startActivity(new Intent(HouseTitleADeclear.this, HouseTitleActivity.class));
				break;
			case R.id.overview:
				// The four description rows share one editor; the amendExtraHomeFlag text chooses
				// which section it edits.
				startActivity(new Intent(HouseTitleADeclear.this, HouseDeclear.class).putExtra(IntentExtras.amendExtraHomeFlag, "概述"));
				break;
			case R.id.insidecondition:
				startActivity(new Intent(HouseTitleADeclear.this, HouseDeclear.class).putExtra(IntentExtras.amendExtraHomeFlag, "内部情况"));
				break;
			case R.id.rimtraffic:
				startActivity(new Intent(HouseTitleADeclear.this, HouseDeclear.class).putExtra(IntentExtras.amendExtraHomeFlag, "交通情况"));
				break;
			case R.id.rimcondition:
				startActivity(new Intent(HouseTitleADeclear.this, HouseDeclear.class).putExtra(IntentExtras.amendExtraHomeFlag, "周边情况"));
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupTitle();

		// Must run after super.onCreate so the @ContentView layout is in place for findViewById.
		bindViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		houseBundle = HouseBundleHolder.getHouseBundle();
		// A null bundle skips every preview, leaving the rows as the layout set them.
		if (houseBundle != null) {
			// Each section shows the placeholder when its value is null or empty, and otherwise
			// shows the stored text in full.
			if (TextUtils.isEmpty(houseBundle.getTitle())) {
				houseTitleLayout.setTextBottom("未填写");
			} else {
				houseTitleLayout.setTextBottom(houseBundle.getTitle());
			}

			if (TextUtils.isEmpty(houseBundle.getHouseDescription())) {
				overviewLayout.setTextBottom("未填写");
			} else {
				overviewLayout.setTextBottom(houseBundle.getHouseDescription());
			}

			if (TextUtils.isEmpty(houseBundle.getHouseDetailInner())) {
				insideConditionLayout.setTextBottom("未填写");
			} else {
				insideConditionLayout.setTextBottom(houseBundle.getHouseDetailInner());
			}

			if (TextUtils.isEmpty(houseBundle.getHouseTrafficNearby())) {
				rimTrafficLayout.setTextBottom("未填写");
			} else {
				rimTrafficLayout.setTextBottom(houseBundle.getHouseTrafficNearby());
			}

			if (TextUtils.isEmpty(houseBundle.getHouseDetailNearby())) {
				rimConditionLayout.setTextBottom("未填写");
			} else {
				rimConditionLayout.setTextBottom(houseBundle.getHouseDetailNearby());
			}
		}
	}
}
