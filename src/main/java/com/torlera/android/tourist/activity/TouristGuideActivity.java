/*
 * Menu screen listing five tourist-guide topics. Tapping a topic opens the matching page through
 * AgreementNavigator. The activity itself is the one click listener for all five views and
 * dispatches by view id.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.helperlmp.AgreementNavigator;

public class TouristGuideActivity extends BaseActivity implements View.OnClickListener {

	private TextView shareView;
	private TextView searchView;
	private TextView orderView;
	private TextView enjoyView;
	private TextView guaranteeView;

	private void setupViews() {
		setTitle("旅游者指南");
		setTitleLeftText("");

		shareView = (TextView) findViewById(R.id.share);
		searchView = (TextView) findViewById(R.id.serchservice);
		orderView = (TextView) findViewById(R.id.orderpay);
		enjoyView = (TextView) findViewById(R.id.enjoyservice);
		guaranteeView = (TextView) findViewById(R.id.guarantee);

		// Each view registered here also needs a matching case in onClick; a view missing from
		// either place does nothing when tapped.
		shareView.setOnClickListener(this);
		searchView.setOnClickListener(this);
		orderView.setOnClickListener(this);
		enjoyView.setOnClickListener(this);
		guaranteeView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Ids not listed fall through without any action.
		switch (view.getId()) {
			case R.id.share:
				AgreementNavigator.openShareGuide(this);
				break;
			case R.id.serchservice:
				AgreementNavigator.openSearchGuide(this);
				break;
			case R.id.orderpay:
				AgreementNavigator.openOrderGuide(this);
				break;
			case R.id.enjoyservice:
				AgreementNavigator.openReviewGuide(this);
				break;
			case R.id.guarantee:
				AgreementNavigator.openIdentityGuide(this);
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touristguide);
		setBackgroudClolr(ContextCompat.getColor(this, R.color.mineBackground_color));
		// setContentView runs first because the findViewById calls in setupViews need the inflated
		// layout.
		setupViews();
	}
}
